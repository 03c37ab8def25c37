/*
 * On each POST, saves the submitted e-form as a PDF in the folder named by the saveDir init
 * parameter, then replies success or the exception message through UbiEformData.
 */
package com.quadebex.eform;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * e-form 수신 서블릿: 제출된 e-form을 saveDir 폴더에 PDF로 저장한다.
 */
public class EformServlet extends HttpServlet
{
    protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        UbiEformData ed = new UbiEformData(request, response);
        OutputStream out = response.getOutputStream();

        File saveDir = new File(getInitParameter("saveDir"));
        saveDir.mkdirs();

        try
        {
            // The file is named by the current time in milliseconds plus .pdf, inside saveDir.
            ed.saveFile(UbiEformData.TYPE_PDF, new File(saveDir, System.currentTimeMillis() + ".pdf").getPath());
            ed.sendSuccess(out, "true");
        }
        catch(Exception ex)
        {
            ed.sendError(out, ex.getMessage());
        }
    }
}
