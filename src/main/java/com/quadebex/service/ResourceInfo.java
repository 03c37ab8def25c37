package com.quadebex.service;

/** One resource of the settings: the root folder of its report forms and the data source that replaces the forms' own (null = keep). */
public class ResourceInfo {
    public String rootDir = null;
    public String dataSource = null;

    public ResourceInfo(String rootDir, String dataSource) {
        this.rootDir = rootDir;
        this.dataSource = dataSource;
    }
}
