/*
 * Builds a per-request holder for an electronic-form export. The constructor reads the jrffile,
 * resid, key and exportseq request parameters. It takes a '#'-separated argument string and a
 * report XML string either from normal request parameters or, when the container exposes none, by
 * scanning the raw request body. It then splits the arguments into a name/value table and runs the
 * XML through a SAX handler that fills a name-to-entries map. Afterwards callers read arguments
 * and parameters, set PDF permissions and password, and either write the result locally with
 * saveFile or post it to a callback servlet with sendSaveRequest.
 */
package com.quadebex.eform;

import codec.Base64Encoder;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringReplacer;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UbiEformData
{
    // 저장형식 상수
    public static int TYPE_PDF  = 60;      /* PDF 파일 */
    /**
     * Both constants are public static non-final ints compared by value in saveFile; any other
     * save type makes saveFile throw.
     */
    public static int TYPE_ADD  = 61;      /* ReportXML 파일 */

    /**
     * Permission flags default to true and the password to empty; saveFile copies them onto the
     * viewer only for TYPE_PDF.
     */
    private boolean allowPrinting = true;
    private boolean allowModify = true;
    private boolean allowCopy = true;
    private String password = "";

    /**
     * Replaced by the constructor; on the parameter path it becomes null when the request has no
     * reportxml, and URLDecoder.decode(null) then throws inside the constructor's try, so
     * parseReportXml is skipped.
     */
    private String reportXml = "";

    /**
     * Names keep first-seen order, and each map value is an ArrayList of ParameterEntry in
     * document order. parseReportXml replaces both wholesale when the handler returns a list.
     */
    ArrayList parameterNames = new ArrayList();
    HashMap parameterMap = new HashMap();

    /**
     * Both stay null until parseArguments receives a non-empty string, which is why
     * getArgumentNames and getArgument return null in that case.
     */
    private Hashtable argumentMap = null;
    private ArrayList argumentNames = null;

    private String jrfFile = "";
    private String resId = "";
    private String exportKey = "";

    boolean isEncrypt64 = false;

    /**
     * @param request 호출시 HttpServletRequest 객체
     * @param response 호출시의 HttpServletResponse 객체
     */
    public UbiEformData(HttpServletRequest request, HttpServletResponse response)
    {
        jrfFile = request.getParameter("jrffile");
        resId = request.getParameter("resid");
        // String concatenation turns missing values into the text "null": key=ab, exportseq=3
        // gives "ab_3", and neither present gives "null_null".
        exportKey = request.getParameter("key") + "_" + request.getParameter("exportseq");

        String arg = null;

        try
        {
            // new Boolean(String) is true only for "true" ignoring case; null or any other text
            // gives false, so the flag stays off unless explicitly requested.
            isEncrypt64 = new Boolean(request.getParameter("isencrypt64")).booleanValue();
        }
        catch(Exception ex) {}

        arg = request.getParameter("arg");

        if (isEncrypt64)
        {
            // This decoded value is kept only on the parameter path; the raw-body path overwrites
            // arg at the end of the scan.
            arg = StrUtil.decodeBase64(arg);
        }

        // With no parameters visible, the body is scanned by hand for "arg=" and "reportxml="
        // values, each ending at the next '&'.
        if (request.getParameterMap().size() < 1)
        {
            boolean isArgStart = false;
            boolean isXmlStart = false;
            try
            {
                final String KEY_REPORTXML = "reportxml=";
                final String KEY_ARG = "arg=";

                boolean isArgFinished = false;
                boolean isXmlFinished = false;

                StringBuffer arguments = new StringBuffer();
                StringBuffer reportXml = new StringBuffer();

                String requestString = "";

                // The body is read in chunks of up to 8192 chars and each chunk is searched on its
                // own, so a key must lie wholly inside one chunk to be recognized.
                char[] buffer = new char[8192];
                int readByte = 0;
                int index = 0;

                BufferedReader br = request.getReader();

                while((readByte = br.read(buffer)) > 0)
                {
                    requestString = new String(buffer, 0, readByte);

                    // Small state machine: before the key is seen, the chunk is searched for it;
                    // after that, whole chunks are appended until one contains '&', which closes
                    // the value.
                    if (!isArgFinished)
                    {
                        if (isArgStart)
                        {
                            index = requestString.indexOf('&');

                            if (index >= 0)
                            {
                                arguments.append(requestString.substring(0, index));

                                isArgFinished = true;

                            }
                            else
                            {
                                arguments.append(requestString);
                            }
                        }
                        else
                        {
                            index = requestString.indexOf(KEY_ARG);

                            if (index >= 0)
                            {
                                isArgStart = true;

                                // The '&' search starts after the key. For the chunk
                                // "arg=x#1&reportxml=..." the key is at 0 and '&' at 7, so "x#1"
                                // is appended and the value is finished within one chunk.
                                int index2 = requestString.indexOf('&', index + 1);

                                if (index2 > 0)
                                {
                                    arguments.append(
                                        requestString.substring(
                                            index + KEY_ARG.length(),
                                            index2));

                                    isArgFinished = true;

                                }
                                else
                                {
                                    arguments.append(
                                        requestString.substring(
                                            index + KEY_ARG.length()));
                                }
                            }
                        }
                    }

                    // The XML block runs on the same chunk as the argument block, so a single
                    // chunk can yield both values.
                    if (!isXmlFinished)
                    {
                        if (isXmlStart)
                        {
                            index = requestString.indexOf('&');

                            if (index >= 0)
                            {
                                reportXml.append(requestString.substring(0, index));

                                isXmlFinished = true;

                            }
                            else
                            {
                                reportXml.append(requestString);
                            }
                        }
                        else
                        {
                            index = requestString.indexOf(KEY_REPORTXML);

                            if (index >= 0)
                            {
                                isXmlStart = true;

                                int index2 = requestString.indexOf('&', index + 1);

                                if (index2 > 0)
                                {
                                    reportXml.append(
                                        requestString.substring(
                                            index + KEY_REPORTXML.length(),
                                            index2));

                                    isXmlFinished = true;
                                }
                                else
                                {
                                    reportXml.append(
                                        requestString.substring(
                                            index + KEY_REPORTXML.length()));
                                }
                            }
                        }
                    }
                }

                // Values are still URL-encoded as sent in the body, so each is decoded once here
                // before the common step below.
                arg = arguments.toString();

                this.reportXml = reportXml.toString();

                arg = java.net.URLDecoder.decode(arg, "UTF-8");

                this.reportXml = java.net.URLDecoder.decode(this.reportXml, "UTF-8");
            }
            catch(Exception ex)
            {
                // Read or decode errors are only printed; arg and reportXml keep whatever was
                // gathered so far.
                ex.printStackTrace();
            }
        }
        else
        {
            // Re-reads and re-decodes arg just as above, so both reads give the same value on this
            // path.
            arg = request.getParameter("arg");

            if (isEncrypt64)
            {
                arg = StrUtil.decodeBase64(arg);
            }

            reportXml = request.getParameter("reportxml");
        }

        try
        {
            if (arg != null)
            {
                // Runs on both paths, so on the raw-body path arg has been URL-decoded twice by
                // this point.
                arg = java.net.URLDecoder.decode(arg, "UTF-8");
            }

            // Arguments are parsed first, so a failure while decoding or parsing the XML still
            // leaves the argument table filled.
            parseArguments(arg);

            //////////////////
            // ReportXML 파싱
            reportXml = java.net.URLDecoder.decode(reportXml, "UTF-8");

            parseReportXml();
            //////////////////
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // Headers are set after parsing, before callers write a reply with the send methods.
        response.setContentType("text/xml; charset=UTF-8");

        // CROS로 접근시 담당 헤더정보 setting
        response.setHeader("Access-Control-Allow-Origin", "*");
        // Allows requests from any origin carrying the listed headers, and marks credentials as
        // allowed.
        response.setHeader("Access-Control-Allow-Headers", "origin, x-requested-with, content-type, accept");
        response.setHeader("Access-Control-Allow-Credentials", "true");
    }

    /**
     * 정상 메시지 데이터를 전송한다.
     */
    final public void sendSuccess(OutputStream pOS)
    {
        // Sends an empty body; only the flush reaches the stream.
        sendSuccess(pOS, "");
    }

    /**
     * 정상 메시지 데이터를 전송한다.
     *
     * @param msg 전송할 메세지
     */
    final public void sendSuccess(OutputStream pOS, String msg)
    {
        try
        {
            // A null stream becomes an exception that rethrowUnchecked passes on unchanged, so
            // callers see it without a throws clause.
            if (pOS == null)
            {
                throw new Exception("OutputStream is null");
            }

            // Success replies carry the message alone, UTF-8 encoded, with no prefix.
            pOS.write(msg.getBytes("UTF-8"));
            pOS.flush();
        }
        catch(Exception ex)
        {
            throw rethrowUnchecked(ex);
        }
        finally {}
    }

    /**
     * 에러 메시지 데이터를 전송한다.
     *
     * @param msg 전송할 메세지
     */
    final public void sendError(OutputStream pOS, String msg)
    {
        // Fallback code used when the caller gives none.
        final int ERROR_CODE = 9999;

        sendError(pOS, ERROR_CODE, msg);
    }

    /**
     * 에러 메시지 데이터를 전송한다.
     *
     * @param errCode 에러코드
     * @param msg 전송할 메세지
     */
    final public void sendError(OutputStream pOS, int errCode, String msg)
    {
        try
        {
            if (pOS == null)
            {
                throw new Exception("OutputStream is null");
            }

            // Reply layout is "ER", the code, '#', then the message; code 9999 with "fail" gives
            // "ER9999#fail".
            pOS.write("ER".getBytes("UTF-8"));
            pOS.write((errCode + "#").getBytes("UTF-8"));
            pOS.write(msg.getBytes("UTF-8"));
            pOS.flush();
        }
        catch(Exception ex)
        {
            throw rethrowUnchecked(ex);
        }
        finally {}
    }

    /**
     * 정상 메시지 데이터를 전송한다.
     */
    final public void sendSuccess(Writer pWriter)
    {
        // Writer variant; the character encoding is whatever the supplied writer uses.
        sendSuccess(pWriter, "");
    }

    /**
     * 정상 메시지 데이터를 전송한다.
     *
     * @param msg 전송할 메세지
     */
    final public void sendSuccess(Writer pWriter, String msg)
    {
        try
        {
            if (pWriter == null)
            {
                throw new Exception("Writer is null");
            }

            pWriter.write(msg);
            pWriter.flush();
        }
        catch(Exception ex)
        {
            throw rethrowUnchecked(ex);
        }
        finally {}
    }

    /**
     * 에러 메시지 데이터를 전송한다.
     *
     * @param msg 전송할 메세지
     */
    final public void sendError(Writer pWriter, String msg)
    {
        final int ERROR_CODE = 9999;

        sendError(pWriter, ERROR_CODE, msg);
    }

    /**
     * 에러 메시지 데이터를 전송한다.
     *
     * @param errCode 에러코드
     * @param msg 전송할 메세지
     */
    final public void sendError(Writer pWriter, int errCode, String msg)
    {
        try
        {
            if (pWriter == null)
            {
                throw new Exception("Writer is null");
            }

            // Same "ER<code>#<message>" layout as the stream variant, written as one string.
            pWriter.write("ER" + errCode + "#");
            pWriter.write(msg);
            pWriter.flush();
        }
        catch(Exception ex)
        {
            throw rethrowUnchecked(ex);
        }
        finally {}
    }

    /**
     * 인쇄 허용 설정값 반환
     */
    final public boolean isAllowPrinting()
    {
        return allowPrinting;
    }

    /**
     * 인쇄 허용 설정값을 지정한다.
     */
    final public void setAllowPrinting(boolean pAllowPrinting)
    {
        this.allowPrinting = pAllowPrinting;
    }

    /**
     * 수정 허용 설정값 반환
     */
    final public boolean isAllowModify()
    {
        return allowModify;
    }

    /**
     * 수정 허용 설정값을 지정한다.
     */
    final public void setAllowModify(boolean pAllowModify)
    {
        this.allowModify = pAllowModify;
    }

    /**
     * 복사 허용 설정값 반환
     */
    final public boolean isAllowCopy()
    {
        return allowCopy;
    }

    /**
     * 복사 허용 설정값을 지정한다.
     */
    final public void setAllowCopy(boolean pAllowCopy)
    {
        this.allowCopy = pAllowCopy;
    }

    /**
     * 비밀번호 설정값 반환
     */
    final public String getPassword()
    {
        return password;
    }

    /**
     * 비밀번호 설정값을 지정한다.
     */
    final public void setPassword(String pPassword)
    {
        // Only TYPE_PDF exports use the password, as the viewer's export password.
        this.password = pPassword;
    }

    /**
     * Escape 문자열 해제
     */
    private String unescapeDelimiter(String pStr)
    {
        if (pStr == null && "".equals(pStr))
        {
            return pStr;
        }

        // 특수문자들
        final char V_DELIMITER = 26;

        // Each special letter is escaped as character code 26, its decimal code, and code 26
        // again; '#' is code 35, so the four-char token made of 26, "35" and 26 is turned back
        // into '#'.
        char[] specialLetters = new char[] { '#' };
        String[] convertedLetters = new String[specialLetters.length];

        for (int i = 0; i < specialLetters.length; i++)
        {
            convertedLetters[i] = "" + V_DELIMITER + (int)specialLetters[i] + V_DELIMITER;
        }

        // Strings of two chars or fewer cannot hold the four-char token, so they are returned as
        // is.
        if (pStr.length() > 2)
        {
            for (int i = 0; i < specialLetters.length; i++)
            {
                pStr = StringReplacer.replace(pStr, convertedLetters[i], ""+specialLetters[i]);
            }
        }

        return pStr;
    }

    /**
     * 기본 Argument들을 파싱 수행하여 컬렉션에 담는다.
     */
    private void parseArguments(String pArgString)
    {
        // Returns when StrUtil.isNull reports the string as null, leaving the argument collections
        // null.
        if (StrUtil.isNull(pArgString))
        {
            return;
        }

        // 클라이언트 수신 메세지 파싱하여 파라미터 정보 담기
        argumentNames = new ArrayList();
        argumentMap = new Hashtable();

        if (pArgString != null && !"".equals(pArgString))
        {
            // Tokens are taken in pairs, first the name and then the value. A trailing name with
            // no value is listed in argumentNames but has no map entry, so getArgument returns
            // null for it.
            StringTokenizer st = new StringTokenizer(pArgString, "#");
            String argName = null;
            String argValue = null;

            while (st.hasMoreTokens())
            {
                argName = st.nextToken();

                if (st.hasMoreTokens())
                {
                    argValue = st.nextToken();

                    // 특수문자 변환 처리
                    argValue = unescapeDelimiter(argValue);

                    // Map keys and values are trimmed while argumentNames keeps the untrimmed
                    // name. A repeated name overwrites the earlier value and is listed once.
                    argumentMap.put(argName.trim(), argValue.trim());
                }

                if (!argumentNames.contains(argName))
                {
                    argumentNames.add(argName);
                }
            }
        }
    }

    private void parseReportXml()
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        ByteArrayInputStream bais = null;
        SAXParser sp = null;

        // 외부 엔티티 참조 차단
        try
        {
            // These turn off external entity and external DTD loading. Factories that reject a
            // feature throw, and the catch lets parsing go ahead with that factory's defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (Exception ex) {}

        ReportXmlHandler handler = new ReportXmlHandler(this);

        try
        {
            sp = spf.newSAXParser();

            // The string is turned into UTF-8 bytes so the parser reads it as a byte stream.
            bais = new ByteArrayInputStream(reportXml.getBytes("UTF-8"));

            sp.parse(bais, handler);

            bais.close();

            bais = null;

            // A null list keeps the previous map and names; otherwise both are rebuilt from
            // scratch.
            ArrayList params = handler.getParameters();

            if (params != null)
            {
                parameterMap = new HashMap();
                parameterNames = new ArrayList();

                ParameterEntry pe = null;
                ArrayList varr = null;

                for (int j = 0; j < params.size(); j++)
                {
                    pe = (ParameterEntry)params.get(j);

                    // Entries are grouped by name in order: (A,1), (B,2), (A,3) give A to [1,3]
                    // and B to [2], with names [A,B].
                    varr = (ArrayList)parameterMap.get(pe.name);

                    if (varr == null)
                    {
                        varr = new ArrayList();

                        parameterMap.put(pe.name, varr);
                    }

                    varr.add(pe);

                    if (parameterNames.indexOf(pe.name) < 0)
                    {
                        parameterNames.add(pe.name);
                    }
                }
            }

        }
        catch (Exception ex)
        {
            // Parse errors are printed, and the object keeps the parameters it had before this
            // call.
            ex.printStackTrace();
        }
    }

    final public String[] getArgumentNames()
    {
        if (argumentNames != null)
        {
            // Returns a copy of the names as an array in first-seen order; changing it does not
            // affect the list.
            return (String[])argumentNames.toArray(new String[0]);
        }

        return null;
    }

    /**
     * 매개변수의 값을 반환한다.
     *
     * @param argumentName 매개변수 이름
     */
    final public String getArgument(String argumentName)
    {
        if (argumentMap != null)
        {
            return (String)argumentMap.get(argumentName);
        }

        return null;
    }

    /**
     * Returns an empty array when no parameters were collected.
     */
    final public String[] getParameterNames()
    {
        return (String[])parameterNames.toArray(new String[0]);
    }

    final public String getParameter(String pParamName)
    {
        String[] param = getParameterValues(pParamName);

        if (param == null)
        {
            return null;
        }

        // A single value is returned bare; several are joined as "[v1,v2]", so values 1 and 3 give
        // "[1,3]". An unknown name gives null.
        if (param.length == 1)
        {
            return param[0];
        }

        StringBuffer result = new StringBuffer("");

        result.append("[");

        for (int i = 0; i < param.length; i++)
        {
            if (i > 0)
            {
                result.append(",");
            }

            result.append(param[i]);
        }

        result.append("]");

        return result.toString();
    }

    final public String[] getParameterValues(String pParamName)
    {
        String[] paramList = null;

        ArrayList varr = null;

        varr = (ArrayList)parameterMap.get(pParamName);

        if (varr != null)
        {
            // Copies each entry's value in document order; the result is null when the name is
            // unknown.
            paramList = new String[varr.size()];

            ParameterEntry pe = null;

            for (int i = 0; i < varr.size(); i++)
            {
                pe = (ParameterEntry)varr.get(i);

                paramList[i] = pe.value;
            }
        }

        return paramList;
    }

    /**
     * 파일을 저장한다.
     *
     * @param saveType 저장 타입
     * @param savePath 저장 경로
     * @return 저장에 성공한 경우는 true를 반환하고, 실패한 경우는 false를 반환한다.
     */
    final public boolean saveFile(int saveType, String savePath)
    {
        boolean result = false;

        try
        {
            // A new viewer is made for each call, so the permission and font settings below apply
            // only to this export.
            UbiViewer previewer = new UbiViewer(false, false);

            if (saveType == TYPE_PDF)
            {
                previewer.exportPassword = this.password;
                previewer.pdfAllowPrinting = this.allowPrinting;
                previewer.pdfAllowModify = this.allowModify;
                previewer.pdfAllowCopy = this.allowCopy;

                // On non-Windows systems the font path comes from sun.java2d.fontpath when set and
                // non-empty, else java.home plus /lib/fonts. With java.home=/opt/jdk that gives
                // /opt/jdk/lib/fonts.
                if (System.getProperty("os.name").indexOf("Win") == -1)
                {   // 윈도가 아닌 다른 유닉스계열 OS의 경우
                    String fontPath = "";
                    if (StrUtil.toString(System.getProperty("sun.java2d.fontpath")).equals(""))
                    {
                        fontPath = System.getProperty("java.home") + "/"
                                    + "lib" + "/" + "fonts";
                    }
                    else
                    {
                        fontPath = System.getProperty("sun.java2d.fontpath");
                    }

                    previewer.setFontPath(fontPath);
                }

                // On failure the thrown message adds the viewer's last error on a new line when
                // there is one.
                if (!previewer.exportEform(reportXml, savePath))
                {
                    String errMsg = "PDF 생성에 실패했습니다.";

                    String lastError = previewer.getLastError();

                    if (!StrUtil.isNull(lastError))
                    {
                        errMsg += "\n" + lastError;
                    }

                    throw new Exception(errMsg);
                }

                result = true;
            }
            else if (saveType == TYPE_ADD)
            {
                // Writes the report XML as UTF-8 text to savePath, replacing any existing file.
                // Failure to open the file is thrown to the caller.
                Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savePath), "UTF-8"));

                try
                {
                    writer.write(reportXml);
                    writer.flush();

                    result = true;
                }
                catch(Exception ex) {}
                finally
                {
                    if (writer != null)
                    {
                        try
                        {
                            writer.close();
                            writer = null;
                        }
                        catch(Exception ex) {}
                    }
                }
            }
            else
            {
                throw new Exception("해당 저장 형식을 지원하지 않습니다.");
            }
        }
        catch(Throwable t)
        {
            // Any failure, checked or not, is rethrown unchanged. PDF export problems therefore
            // reach the caller as exceptions, and false comes only from a failed TYPE_ADD write.
            throw rethrowUnchecked(t);
        }
        finally {}

        return result;
    }

    /**
     * 파일을 저장한다.
     *
     * @param saveType 저장 타입
     * @param savePath 저장 경로
     * @param eformCallbackServletUrl 저장 요청 데이터를 수신하는 서블릿 URL
     * @return 저장에 성공한 경우는 true를 반환하고, 실패한 경우는 false를 반환한다.
     */
    final public boolean saveFile(int saveType, String savePath, String eformCallbackServletUrl)
        throws UnsupportedEncodingException
    {
        // Uses the jrffile, resid and export key captured by the constructor.
        return sendSaveRequest(saveType, savePath, eformCallbackServletUrl, jrfFile, resId, exportKey);
    }

    /**
     * 저장 요청을 콜백 서블릿으로 전송하고, 응답이 "true"이면 true를 반환한다.
     */
    final public boolean sendSaveRequest(
        int saveType,
        String savePath,
        String eformCallbackServletUrl,
        String jrffile,
        String resid,
        String key)
        throws UnsupportedEncodingException
    {
        boolean isSended = false;

        // The first two field names are Base64-encoded and then URL-encoded. procid is always
        // GATEWAY, and logId carries the encoded export key.
        Base64Encoder coder = new Base64Encoder();

        StringBuffer body = new StringBuffer();

        String procid = "procid";
        String logId = "logId";

        try
        {
            // Name bytes use the platform charset and the one-argument URLEncoder.encode, while
            // the key uses UTF-8.
            body.append(java.net.URLEncoder.encode(coder.encode(procid.getBytes())));
            body.append("=GATEWAY&");
            body.append(java.net.URLEncoder.encode(coder.encode(logId.getBytes()))).append("=");
            body.append(java.net.URLEncoder.encode(coder.encode(key.getBytes("UTF-8")))).append("&");
        }
        catch(Exception ex) {}

        body.append("jrffile=").append(java.net.URLEncoder.encode(StrUtil.toString(jrffile), "UTF-8")).append("&");
        body.append("resid=").append(java.net.URLEncoder.encode(StrUtil.toString(resid), "UTF-8")).append("&");

        body.append("reqtype=").append(java.net.URLEncoder.encode("" + saveType, "UTF-8")).append("&");
        body.append("eformsavepath=").append(java.net.URLEncoder.encode(savePath, "UTF-8")).append("&");
        // Every field ends with '&', including the last, and every value is URL-encoded.
        body.append("eformreportxml=").append(java.net.URLEncoder.encode(StrUtil.toString(this.reportXml), "UTF-8")).append("&");

        HttpURLConnection conn = null;
        HttpsURLConnection sconn = null;
        boolean isHttps = false;

        // Any URL containing "https" anywhere, ignoring case, takes the HTTPS branch.
        if (eformCallbackServletUrl.toLowerCase().indexOf("https") != -1)
        {
            isHttps = true;
        }

        try
        {
            InputStream is = null;

            if (isHttps)
            {
                sconn = (HttpsURLConnection)(new URL(eformCallbackServletUrl)).openConnection();

                // Set connect preferences
                sconn.setDoOutput(true); // allows outputting of content from this application
                sconn.setDoInput(true); // allows inputting of content into this application
                sconn.setUseCaches(false); // don't use a cached copy
                sconn.setRequestMethod("POST"); // set the request method
                sconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                // send out the XML
                DataOutputStream printout = new DataOutputStream(sconn.getOutputStream());

                // writeBytes sends only the low byte of each char. The body holds only URL-encoded
                // or literal ASCII text, so nothing is lost.
                printout.writeBytes(body.toString());
                printout.flush();
                printout.close();

                is = sconn.getInputStream();
            }
            else
            {
                conn = (HttpURLConnection)(new URL(eformCallbackServletUrl)).openConnection();

                // Set connect preferences
                conn.setDoOutput(true); // allows outputting of content from this application
                conn.setDoInput(true); // allows inputting of content into this application
                conn.setUseCaches(false); // don't use a cached copy
                conn.setRequestMethod("POST"); // set the request method
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                // send out the XML
                DataOutputStream printout = new DataOutputStream(conn.getOutputStream());

                // Plain HTTP branch, identical to the HTTPS one apart from the connection type.
                printout.writeBytes(body.toString());
                printout.flush();
                printout.close();

                is = conn.getInputStream();
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            // The reply is read with one call of up to 10 bytes and must equal "true" exactly. A
            // reply of "true" gives true, while "false" or "true\n" give false.
            byte[] buf = new byte[10];

            int readCount = 0;
            String inputString = null;

            try
            {
                readCount = bis.read(buf);

                // An empty reply makes read return -1, new String then throws, and inputString
                // stays null, so the result is false.
                inputString = new String(buf, 0, readCount);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (bis != null)
                {
                    bis.close();
                    bis = null;
                }
            }

            if (inputString != null)
            {
                if ("true".equals(inputString))
                {
                    isSended = true;
                }
            }
        }
        catch(Exception ex)
        {
            // Connection or I/O errors are printed and the method returns false.
            ex.printStackTrace();
        }
        finally
        {
        }

        return isSended;
    }

    /**
     * ReportXML 문자열반환
     */
    final public String getReportXml() {
        // Returns the current XML, as decoded in the constructor or as last set.
        return reportXml;
    }

    /**
     * ReportXML 문자열 지정
     */
    final public void setReportXml(String reportXml) {
        // A new value affects later saves and send requests, but the parameter map stays as parsed
        // in the constructor.
        this.reportXml = reportXml;
    }

    /**
     * 검사 예외를 선언 없이 그대로 다시 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at each call site, so checked exceptions need no
        // throws clause. The unchecked cast leaves the original exception unchanged. The
        // RuntimeException return type lets callers write "throw rethrowUnchecked(ex)" so the
        // compiler sees the method end there.
        throw (T) thrown;
    }
}
