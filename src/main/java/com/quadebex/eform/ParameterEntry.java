package com.quadebex.eform;

/**
 * e-form 리포트 XML의 파라미터 하나 (이름, 값)
 */
public class ParameterEntry
{
    public String name;
    public String value;
}
