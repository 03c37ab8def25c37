/*
 * SAX callback that turns each Param element into a ParameterEntry from its name and value
 * attributes and keeps them in parse order.
 */
package com.quadebex.eform;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * e-form 리포트 XML(URF 문서)에서 파라미터 요소(Param name, value)를 순서대로 모은다.
 */
public class ReportXmlHandler extends DefaultHandler
{
    /**
     * Null until the first Param, so a document without one yields null from getParameters, not an
     * empty list.
     */
    private ArrayList parameters = null;

    public ReportXmlHandler(UbiEformData eformData)
    {
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if ("Param".equals(qName))
        {
            ParameterEntry pe = new ParameterEntry();
            pe.name = attributes.getValue("name");
            pe.value = attributes.getValue("value");

            if (parameters == null)
            {
                parameters = new ArrayList();
            }

            parameters.add(pe);
        }
    }

    public final ArrayList getParameters()
    {
        return parameters;
    }
}
