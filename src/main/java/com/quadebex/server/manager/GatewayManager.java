/*
 * Validates a servlet request for a document operation and relays it to a report service, then
 * streams the service's reply back as the HTTP response. responseData is the entry point. It
 * checks the numeric request type, the license flags and the jrf file name, then sets the content
 * type and download headers for that type. If setUbiService was called first, the parameters
 * become a Hashtable and go to UbiService4.handleRequest. Otherwise they become an encoded buffer
 * that sendRequest writes to a pooled socket, and sendResponse copies the reply. In embedded mode,
 * a request naming another service ID may first be re-posted over HTTP to that service's URL.
 * Afterwards the caller reads the outcome through getErrorMessage and isResponseSent.
 */
package com.quadebex.server.manager;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.Utility;
import com.quadebex.service.UbiService4;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

/**
 * Instance fields such as errorMessage, responseSent and the service selection carry the outcome
 * of a single responseData call. Only requestCounter is static and shared by all instances.
 */
public class GatewayManager implements GatewayApi, ServerConstants.Gateway {


    /**
     * Chunk size for every copy loop: 8192 bytes in the byte paths, and 8192 chars in the UTF-8
     * text path of sendResponse.
     */
    private final int BUFFER_SIZE            = 1024 * 8;
    /**
     * Length of the first read from a service reply, checked for an error keyword whose seventh
     * and last character, at index 6, is '#'.
     */
    private final int PREFIX_LENGTH          = 7;

    /**
     * Keys added to the outgoing request on top of the client parameters. They are uppercase
     * because client parameter names are upper-cased on the way in, so a client key with the same
     * name lands on the same key.
     */
    private final String CLIENT_ADDR         = "CLIENTADDR";
    private final String CLIENT_AGENT        = "CLIENTAGENT";
    private final String IMAGE_ID            = "IMAGEID";
    private final String SERVICE_ID          = "SERVICEID";
    private final String URF_TYPE            = "URFTYPE";
    private final String SESSION             = "SESSION";
    private final String PAGE_NUM            = "PAGENUM";
    private final String REQ_TYPE            = "REQTYPE";
    private final String LOG_ID              = "LOGID";
    private final String EFORM_SAVE_PATH     = "EFORMSAVEPATH";
    private final String EFORM_REPORT_XML    = "EFORMREPORTXML";

    /**
     * Request type codes parsed from the "reqtype" parameter. INVALID_TYPE marks a value that
     * would not parse or that is not on the supported list in responseData.
     */
    private final int INVALID_TYPE         = -1;
    private final int TYPE_EXPORT          =  0;  // XML
    private final int TYPE_PDF             =  2;  // PDF
    private final int TYPE_IMAGE           =  3;  // PNG
    private final int TYPE_10              = 10;
    private final int TYPE_11              = 11;  // PDF 다운로드
    private final int TYPE_12              = 12;
    private final int TYPE_13              = 13;
    private final int TYPE_14              = 14;
    private final int TYPE_15              = 15;
    private final int TYPE_16              = 16;
    private final int TYPE_17              = 17;
    private final int TYPE_18              = 18;
    private final int TYPE_19              = 19;
    private final int TYPE_20              = 20;  // CSV
    private final int TYPE_21              = 21;
    private final int TYPE_22              = 22;
    private final int TYPE_23              = 23;
    private final int TYPE_24              = 24;
    private final int TYPE_50              = 50;
    private final int TYPE_60              = 60;
    private final int TYPE_61              = 61;
    private final int TYPE_91              = 91;
    private final int TYPE_92              = 92;
    private final int TYPE_93              = 93;
    private final int TYPE_94              = 94;
    private final int TYPE_99              = 99;
    private final int TYPE_1               = 1;

    /**
     * Only the value "gzip" changes behaviour, adding a Content-Encoding header and the binary
     * prefix check. Any other value takes the plain path.
     */
    private String contentEncoding       = "normal";
    /**
     * Default of 1,800,000 ms, which is 30 minutes. sendResponse applies it with setSoTimeout
     * before reading, so each blocking read on the socket ends in an exception after that long
     * without data.
     */
    private int socketTimeout            = 1800000; // SocketTimeOut 30분
    /**
     * Carries the failure text of the last step. responseData ends by returning false when
     * Utility.isEmpty reports this value as not empty, so sendRequest and sendResponse report
     * their failures by setting it.
     */
    private String errorMessage          = "";
    private String readText              = "";
    /**
     * Set to true only in socket mode, after sendResponse succeeds. Embedded mode and the HTTP
     * forwarding path leave it false.
     */
    private boolean responseSent         = false;

    private GatewayConfig gatewayConfig  = null;
    /**
     * May be null when the settings hold no service information. responseData then stops at once
     * with ER0402.
     */
    private ServiceInfo serviceInfo    = null;

    /**
     * Gate for all log output in responseData. sendRequest also logs when only verboseLogging is
     * on.
     */
    private boolean loggingEnabled       = false;
    private boolean verboseLogging       = false;
    private boolean debugLogging         = false;

    /**
     * Prefix passed to LogManager.format on every log line. It is also sent to the service under
     * the LOGID key.
     */
    private String logId                 = "";

    private final String LOG_TAG         = "GATE";

    // Embedded UbiService instance (replaces socket connection)
    private UbiService4   ubiService          = null;
    /**
     * Chooses embedded mode for the whole of responseData. It becomes true even when setUbiService
     * receives null, and the connect check later treats that case as a connection failure.
     */
    private boolean         ubiServiceSet       = false;

    // Global export sequence counter
    private static long     requestCounter      = 0L;

    /**
     * Copies the encoding and socket timeout out of the service info when it is present, and keeps
     * the field defaults otherwise. getSettings() and getLogSettings() are dereferenced without a
     * null check.
     */
    public GatewayManager(GatewayConfig gatewayConfig, String logId) {

        this.gatewayConfig = gatewayConfig;
        // Cached once here, so a settings change after construction does not reach this instance.
        this.serviceInfo = this.gatewayConfig.getSettings().getServiceInfo();
        if( serviceInfo != null ) {
            contentEncoding = serviceInfo.getContentEncoding();
            socketTimeout = serviceInfo.getSocketTimeout();
        }

        // The three log flags are read once, so each flag stays fixed for the life of the
        // instance.
        this.loggingEnabled = this.gatewayConfig.getSettings().getLogSettings().isEnabled();
        this.verboseLogging = this.gatewayConfig.getSettings().getLogSettings().isVerbose();
        this.debugLogging = this.gatewayConfig.getSettings().getLogSettings().isDebug();
        this.logId = logId;
    }

    /**
     * Sets an embedded UbiService instance.
     * When set, the gateway uses UbiService.handleRequest() instead of socket-based communication.
     */
    public final void setUbiService(UbiService4 ubiService) {
        // Must be called before responseData, because responseData decides between the Hashtable
        // form and the encoded-buffer form from ubiServiceSet at its start.
        this.ubiService = ubiService;
        // Marks embedded mode even for a null argument. The null case is caught later at the
        // connect step.
        this.ubiServiceSet = true;
    }

    /**
     * Forwards the request to UbiService and writes the result to the response
     * @param  request
     * @param  response
     * @return 성공여부
     */
    @SneakyThrows
    public final boolean responseData(HttpServletRequest request, HttpServletResponse response){

        // A single buffer is reused for every log message. Each LogManager.write is followed by
        // setLength(0), so a message is never written twice.
        StringBuffer SB = new StringBuffer();

        if( loggingEnabled ) {
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > START");
            LogManager.write(SB);
            SB.setLength(0);
        }

        // Without service info there is no server list and no service ID to route to, so the
        // method returns before any parameter is read.
        if( serviceInfo == null ) {

            errorMessage = "ER0402#No UbiService information";

            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage);
            LogManager.write(SB);
            SB.setLength(0);

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;
        }

        // Build encoded request or parse to table
        StringBuffer sb_SUBMIT = null;
        // Exactly one of sb_SUBMIT and requestTable is built. Every later step that adds to the
        // request branches on ubiServiceSet the same way, so the other one stays null.
        Hashtable requestTable = null;

        if (ubiServiceSet) {
            requestTable = parseRequestToTable(request);
        } else {
            sb_SUBMIT = buildEncodedRequest(request);
        }

        // The "reqtype" value has the form "code" or "code#page". For example, "91#3" gives
        // reqType 91 and pageNum 3.
        int reqType = INVALID_TYPE;
        String reqTypeStr = request.getParameter("reqtype");
        int pageNum = -1;
        int pageCnt = 1;

        if( loggingEnabled && verboseLogging ) {
            // For the log only, the first "%23" is shown as "#", so an encoded "91%233" reads as
            // "91#3".
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > REQUEST TYPE : "+ String.valueOf(reqTypeStr).replaceFirst("%23","#"));
            LogManager.write(SB);
            SB.setLength(0);
        }

        // 문서 타입 체크
        if( !StrUtil.isNull(reqTypeStr) ) {
            // Decoded before the split, so both "91#3" and "91%233" split into "91" and "3".
            String originString= URLDecoder.decode(reqTypeStr, "UTF-8");
            String[] arrReqType = originString.split("#");
            try {
                // A non-numeric code, such as "abc#1", falls back to INVALID_TYPE and is rejected
                // further down.
                reqType = Integer.parseInt(Utility.nvl(arrReqType[0]));
            } catch( Exception E ) { reqType = INVALID_TYPE; }
            // Type 91 requires a page of at least 1. "91" alone throws ArrayIndexOutOfBounds,
            // which is caught and gives -1. "91#0" gives 0. Both cases return false.
            if( reqType == TYPE_91 ) {
                try {
                    pageNum = Integer.parseInt(Utility.nvl(arrReqType[1]));
                } catch( Exception E ) { pageNum = -1; }
                if( pageNum < 1 ) {
                    errorMessage = "";
                    if( loggingEnabled ) {
                        SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                        SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                        LogManager.write(SB);
                        SB.setLength(0);
                    }
                    return false;
                }
            }
        }

        // Codes 50, 60 and 61 need the eform license, and the listed report codes need the report
        // license. Unknown codes match neither test, so they skip the license check and are
        // rejected by the supported-type test below.
        if( (reqType == TYPE_50 || reqType == TYPE_60 || reqType == TYPE_61) && !License.eformLicensed ){

            // eform 라이선스 필요
            errorMessage = "ER0110#Invalid license file to use eform.";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;

        } else if( (reqType == TYPE_EXPORT || reqType == TYPE_PDF || reqType == TYPE_IMAGE ||
            reqType == TYPE_10 || reqType == TYPE_11 || reqType == TYPE_12 || reqType == TYPE_13 || reqType == TYPE_14 ||
            reqType == TYPE_15 || reqType == TYPE_17 || reqType == TYPE_16 || reqType == TYPE_18 || reqType == TYPE_19 || reqType == TYPE_20 ||
            reqType == TYPE_21 || reqType == TYPE_22 || reqType == TYPE_23 || reqType == TYPE_24 || reqType == TYPE_91 || reqType == TYPE_93 ||
            reqType == TYPE_94 || reqType == TYPE_99 || reqType == TYPE_1 ) && !License.reportLicensed ){

            // 보고서 라이선스 필요
            errorMessage = "ER0111#Invalid license file to use report.";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;
        }

        // 지원하지 않는 타입은 무효 처리
        if( !(reqType == TYPE_EXPORT || reqType == TYPE_PDF || reqType == TYPE_IMAGE ||
            reqType == TYPE_10 || reqType == TYPE_11 || reqType == TYPE_12 || reqType == TYPE_13 || reqType == TYPE_14 ||
            reqType == TYPE_15 || reqType == TYPE_17 || reqType == TYPE_16 || reqType == TYPE_18 || reqType == TYPE_19 || reqType == TYPE_20 ||
            reqType == TYPE_21 || reqType == TYPE_22 || reqType == TYPE_23 || reqType == TYPE_24 || reqType == TYPE_91 || reqType == TYPE_93 ||
            reqType == TYPE_94 || reqType == TYPE_99 || reqType == TYPE_1 ||
            reqType == TYPE_50 || reqType == TYPE_60 || reqType == TYPE_61) ) {
            reqType = INVALID_TYPE;
        }

        if( reqType == INVALID_TYPE ) {

            errorMessage = "";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;
        }

        // Utility.nvl turns a missing parameter into a value that the URL decoding below accepts.
        String reqSubType = Utility.nvl(request.getParameter("reqsubtype"));
        String jrf        = Utility.nvl(request.getParameter("jrffile"));
        String imageId    = Utility.nvl(request.getParameter("imageid"));
        String serviceId  = Utility.nvl(request.getParameter("serviceid"));
        String rptTitle   = Utility.nvl(request.getParameter("reporttitle"));
        String fileCookieNumber = Utility.nvl(request.getParameter("filecookieno"));
        String svgOutput  = Utility.nvl(request.getParameter(""));
        String exportSeq  = null;
        String exportFileName = Utility.nvl(request.getParameter("exportfilename"));
        String eFormSavePath = Utility.nvl(request.getParameter("eformsavepath"));
        String eFormReportXml = Utility.nvl(request.getParameter("eformreportxml"));

        // An export request without its own "exportseq" gets a number from nextExportSeq. The same
        // value is later returned to the client in the "exportseq" response header.
        if(reqType == TYPE_EXPORT ) {
            exportSeq = Utility.nvl(request.getParameter("exportseq"));
            if(exportSeq.equals("")) {
                // The generated number is put into the outgoing request below, so the service and
                // the client see the same sequence number.
                exportSeq = nextExportSeq() + "";	// 내부에서 사용할 요청번호 추가
                // insert nextExportSeq
                if (ubiServiceSet) {
                    // In embedded mode the number travels as the EXPORTSEQ table entry.
                    requestTable.put("EXPORTSEQ", exportSeq);
                } else {
                    String searchStr = "";
                    int startIndex = sb_SUBMIT.indexOf(searchStr);
                    sb_SUBMIT.replace(startIndex, startIndex+searchStr.length(), searchStr + exportSeq);
                }
            }
        }else {
            // For every other type, the client's exportseq, if any, is passed through to the
            // header unchanged.
            exportSeq = Utility.nvl(request.getParameter("exportseq"));
        }

        // URLDecode
        reqSubType     = URLDecoder.decode(reqSubType,         "UTF-8");
        // These values are decoded a second time after the container's own decoding of
        // getParameter. For example, "%2520" arrives as "%20" and leaves as a space, and a literal
        // '+' becomes a space.
        jrf            = URLDecoder.decode(jrf,                "UTF-8");
        imageId        = URLDecoder.decode(imageId,            "UTF-8");
        serviceId      = URLDecoder.decode(serviceId,          "UTF-8");
        rptTitle       = URLDecoder.decode(rptTitle,           "UTF-8");
        fileCookieNumber = URLDecoder.decode(fileCookieNumber, "UTF-8");
        svgOutput      = URLDecoder.decode(svgOutput,          "UTF-8");
        exportFileName = URLDecoder.decode(exportFileName, "UTF-8");
        eFormSavePath = URLDecoder.decode(eFormSavePath, "UTF-8");
        eFormReportXml = URLDecoder.decode(eFormReportXml, "UTF-8");

        // Without a jrf name there is nothing to run, so the request stops with ER0404.
        if( ("").equals(jrf) ) {

            errorMessage = "ER0404#Jrf file name is empty";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;
        }

        // The name needs a dot that is not its last character. "sales.jrf" passes, while "sales"
        // and "sales." are rejected.
        if( jrf.lastIndexOf(".") < 0 || jrf.length() == jrf.lastIndexOf(".")+1 ) {

            errorMessage = "" + jrf + "]";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage).append(LINE_SEPARATOR);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                LogManager.write(SB);
                SB.setLength(0);
            }

            return false;
        }

        String contentDisposition = "";
        String downloadFile = "";

        // The download name is the report title if one is given. Otherwise it is the jrf name
        // without its extension, so "sales.jrf" gives "sales".
        if( !rptTitle.equals("") ) {
            downloadFile = rptTitle;
        } else {
            downloadFile = jrf.substring(0, jrf.lastIndexOf("."));
        }

        // URLEncoder turns spaces into '+' here, unlike the type 94 path, which turns them into
        // %20.
        downloadFile = URLEncoder.encode(downloadFile, "UTF-8");

        // Cross-origin headers for browser clients. "exportseq" is listed as exposed so that
        // scripts can read the header set just before the body is written.
        response.setHeader("Access-Control-Allow-Origin",      "*");
        response.setHeader("Access-Control-Allow-Headers",     "origin, x-requested-with, content-type, accept");
        response.setHeader("Access-Control-Allow-Credentials", "true");
        response.setHeader("Access-Control-Expose-Headers", "exportseq");

        // Types 0 and 91 return XML. With gzip configured they announce Content-Encoding gzip, so
        // the service's reply body must already be compressed.
        if( reqType == TYPE_EXPORT ) {
            response.setContentType("text/xml; charset=UTF-8");
            if( contentEncoding.equals("gzip") ) {
                response.setHeader("Content-Encoding", "gzip");
            }
        } else if( reqType == TYPE_91 ) {
            response.setContentType("text/xml; charset=UTF-8");
            if( contentEncoding.equals("gzip") ) {
                response.setHeader("Content-Encoding", "gzip");
            }
        } else if( reqType == TYPE_PDF ) {

            response.setContentType("application/pdf");

        } else if( reqType == TYPE_IMAGE || reqType == TYPE_10 ) {

            response.setContentType("image/png");

        } else if( reqType == TYPE_11 ) {
            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            // Type 11 forces a ".pdf" suffix on the attachment name, so "sales" downloads as
            // "sales.pdf".
            contentDisposition = "attachment; filename=\""+ downloadFile +".pdf" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_14 ) {
            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_15 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_17 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_16 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if ( reqType == TYPE_18 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_12 || reqType == TYPE_13 || reqType == TYPE_19 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");

            // Type 19 downloads with a ".cell" suffix and is rewritten to 12. From here on,
            // including in sendResponse, it is handled exactly like type 12.
            if( reqType == TYPE_19 ) {
            	reqType = TYPE_12;
                contentDisposition = "attachment; filename=\""+ downloadFile +".cell" + "\";";
                response.setHeader("Content-Disposition", contentDisposition);
            } else {
                contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
                response.setHeader("Content-Disposition", contentDisposition);
            }

        } else if( reqType == TYPE_21 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_22 || reqType == TYPE_23 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_24 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            contentDisposition = "attachment; filename=\""+ downloadFile +"" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_20 ) {

            prepareResponse(response, "UTF-8");
            response.setContentType("application/octet-stream");
            // Type 20 forces a ".csv" suffix, so "sales" downloads as "sales.csv".
            contentDisposition = "attachment; filename=\""+ downloadFile +".csv" + "\";";
            response.setHeader("Content-Disposition", contentDisposition);

        } else if( reqType == TYPE_94 ) {

                // For type 94 the exportfilename value is used in the download name. It is
                // rejected if it contains any character listed in FORBIDDEN_CHARS, so "../a.pdf"
                // fails on '/'.
                if(isAllowedUrl(exportFileName) == false ){

                    response.setContentType("text/xml; charset=UTF-8");

                    errorMessage = "ER0406#UbiServer URL has a forbidden string";

                    if( loggingEnabled ) {
                        SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : "+ errorMessage + " - " +exportFileName).append(LINE_SEPARATOR);
                        SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
                        LogManager.write(SB);
                        SB.setLength(0);
                    }

                    return false;
                }

                // The extension keeps its dot. "rep.xlsx" gives ".xlsx", and a name without a dot
                // gives an empty extension.
                String fileExt = exportFileName.lastIndexOf('.') < 0 ? "" : exportFileName.substring(exportFileName.lastIndexOf('.'));
                String ctxDownFile = exportFileName;

                if( "19".equals(reqSubType) ) {

                    fileExt = ".cell";
                }

                // A title takes the file's extension, so title "Q1" with "rep.xlsx" gives
                // "Q1.xlsx". Without a title, only the .cell case changes the name: "rep.xlsx"
                // with subtype 19 becomes "rep.cell". Any other name stays as given.
                if( !rptTitle.equals("") ) {
                    ctxDownFile = rptTitle + fileExt;
                } else {
                    if( ".cell".equals(fileExt) ) {
                        ctxDownFile = (exportFileName.lastIndexOf('.') < 0 ? exportFileName : exportFileName.substring(0, exportFileName.lastIndexOf('.'))) + fileExt;
                    }
                }

                // Response
                if( "2".equals(reqSubType) ) {

                    response.setContentType("application/pdf");

                } else {

                    // After encoding, '+' is replaced with %20, so "my file.xlsx" becomes
                    // "my+file.xlsx" and then "my%20file.xlsx".
                    ctxDownFile = URLEncoder.encode(ctxDownFile, "UTF-8");
                    ctxDownFile = ctxDownFile.replaceAll("\\+", "%20");

                    prepareResponse(response, "UTF-8");
                    response.setContentType("application/octet-stream");
                    contentDisposition = "attachment; filename=\"" + ctxDownFile + "\";";
                    response.setHeader("Content-Disposition", contentDisposition);
                }

        } else if( reqType == TYPE_50 || reqType == TYPE_60 || reqType == TYPE_61 ) {

            response.setContentType("text/xml; charset=UTF-8");
        }

        // 내장 서비스에서는 XML 요청을 자신의 서비스 ID 로 처리
        if (ubiServiceSet && reqType == TYPE_EXPORT) {
            // Embedded export requests are always served under this server's own service ID,
            // whatever the client sent.
            serviceId = serviceInfo.getServiceId();
        }

        // 다른 서비스 ID 요청이면 해당 서버로 전달
        if( ubiServiceSet && reqType != TYPE_EXPORT && reqType != TYPE_50 && reqType != TYPE_60 && reqType != TYPE_61 ){

            // Forwarding is considered only when the client names a service ID other than this
            // server's own.
            if(!StrUtil.isNull(serviceId) && serviceId.equals(serviceInfo.getServiceId()) == false ){

                String resId = Utility.nvl(request.getParameter("resid"));
                String key = Utility.nvl(request.getParameter("key"));
                resId       = URLDecoder.decode(resId, "UTF-8");
                key         = URLDecoder.decode(key, "UTF-8");

                // If the jrf resource is found locally, this empty branch lets the request fall
                // through to local handling further down.
                if(ubiService.jrfExists(resId, jrf, key, exportSeq)){ // 로컬에 있으면 로컬로 처리

                }else{  // 로컬에 없으면 변경된 서버로 전송

                    // If no URL is found for that service ID, the request also falls through to
                    // local handling.
                    String ubiServiceUrl = new ServiceLocator().findServiceUrl(serviceId, serviceInfo.getActiveServers());

                    if( !StrUtil.isNull(ubiServiceUrl)) {
                        boolean isHttps = false;

                        // The scheme is detected by a case-insensitive search for "https" anywhere
                        // in the URL, and the connection is then cast to HttpsURLConnection.
                        if( ubiServiceUrl.toLowerCase().indexOf("https") != -1 ) {
                            isHttps = true;
                        }
                        URL url = new URL(ubiServiceUrl);

                        HttpURLConnection httpConn = null;

                        if( isHttps ) {
                            httpConn = (HttpsURLConnection)url.openConnection();
                        } else {
                            httpConn = (HttpURLConnection)url.openConnection();
                        }

                        if( httpConn != null ) {

                            // Each String-valued session attribute is copied into a request header
                            // of the same name. Attributes of any other type are skipped.
                            HttpSession session = request.getSession(false);

                            if( session != null ) {

                                Enumeration sessionInfo = session.getAttributeNames();
                                String sessionAttributeName = "";
                                boolean firstLogging = true;

                                while( sessionInfo.hasMoreElements() ) {

                                    sessionAttributeName = (String)sessionInfo.nextElement();

                                    if( session.getAttribute(sessionAttributeName).getClass() == String.class ) {

                                        httpConn.setRequestProperty(sessionAttributeName, session.getAttribute(sessionAttributeName).toString());

                                        if( loggingEnabled && verboseLogging ) {

                                            if( firstLogging ) {
                                                firstLogging = false;
                                            } else {
                                                SB.append(LINE_SEPARATOR);
                                            }

                                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > SESSION : ["+sessionAttributeName+":"+session.getAttribute(sessionAttributeName).toString()+"]");
                                        }
                                    }
                                }

                                if( loggingEnabled && verboseLogging ) {

                                    if( SB.length() > 0 ) {
                                        LogManager.write(SB);
                                        SB.setLength(0);
                                    }
                                }
                            }

                            // Output must be enabled before getOutputStream, and the method must
                            // be set before the connection is opened by that call.
                            httpConn.setDoOutput(true);
                            httpConn.setDoInput(true);
                            httpConn.setUseCaches(false);
                            httpConn.setRequestMethod("POST");
                            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                            int bytesRead = 0;
                            byte[] buffer = new byte[BUFFER_SIZE];


                            // Send a POST request

                            DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());

                            // Forward the request parameters
                            Map parameterMap = request.getParameterMap();
                            // Only the first value of each parameter is sent, joined as
                            // "key=value&", with the trailing '&' kept. For example, a=1 and b=2
                            // become "a=1&b=2&".
                            Iterator iterator = parameterMap.keySet().iterator();

                            String parameterKey = "";
                            String parameterValue = "";

                            StringBuffer sbParam = new StringBuffer();

                            while( iterator.hasNext() ) {
                                // Key, Value Input
                                parameterKey = (String)iterator.next();

                                String[] paramValues = (String[])parameterMap.get(parameterKey);

                                parameterValue = Utility.nvl(paramValues[0]);

                                sbParam.append(parameterKey + "=" + parameterValue + "&");

                            }

                            wr.writeBytes(sbParam.toString());

                            wr.flush();
                            // The POST body must be closed before getInputStream, which sends the
                            // request and waits for the reply.
                            wr.close();

                            //Get Response
                            ServletOutputStream OS = response.getOutputStream();
                            // The reply is copied to the client as it arrives. Types 91 and 93 are
                            // flushed after every chunk, so the client receives partial data at
                            // once.
                            InputStream IS = httpConn.getInputStream();

                            try{

                                // Read input stream and write to output stream
                                while( (bytesRead = IS.read(buffer = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {
                                    OS.write(buffer, 0, bytesRead);
                                    if( reqType == TYPE_91 || reqType == TYPE_93 ) {
                                        OS.flush();
                                    }
                                }
                            }catch( Exception E ) {
                                E.printStackTrace();
                                // A copy failure returns false without setting errorMessage, so
                                // getErrorMessage still holds its earlier value.
                                return false;

                            } finally {
                                try {
                                    if( IS != null ) {
                                        IS.close();
                                        IS = null;
                                    }
                                } catch( Exception E ) { ; } finally {
                                    IS = null;
                                }

                                try {
                                    if( OS != null ) {
                                        OS.close();
                                        OS = null;
                                    }
                                } catch( Exception E ) { ; } finally {
                                    OS = null;
                                }
                            }

                            // A successful forward returns true right away, skipping the END log
                            // line and the errorMessage check at the end of the method.
                            return true;

                        } else {

                            return false;
                        }
                    }
                }
            }
        }

        // Get the TCP/IP socket
        com.quadebex.server.PooledSocket ubiSocket = null;

        if( loggingEnabled && verboseLogging ) {

            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > UBISERVICE ID : "+ serviceId +
                "[ Active("+ (serviceInfo.getActiveServers() == null ? "0" : serviceInfo.getActiveServers().length + "") +
                "), Standby("+ (serviceInfo.getStandbyServers() == null ? "0" : serviceInfo.getStandbyServers().length + "") +
                ") ]");

            LogManager.write(SB);
            SB.setLength(0);
        }


        // Only socket mode obtains a pooled socket, from the active and standby server lists for
        // the requested service ID.
        if( !ubiServiceSet ) {
            ubiSocket = ServiceLocator.connect(serviceId, serviceInfo.getActiveServers(), serviceInfo.getStandbyServers());
        }

        if( ubiSocket != null ) {

            // The service ID is replaced with the one the connected socket reports, so SERVICEID
            // in the request names the server that was actually reached.
            serviceId = ubiSocket.getServiceId();

            if( loggingEnabled && verboseLogging ) {

                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > UBISERVICE IP : "+ ubiSocket.getServiceIp() +
                    ", UBISERVICE PORT : " + ubiSocket.getServicePort());

                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        // Either socket mode could not connect, or embedded mode has a null service. In both cases
        // nothing is sent and only the error is logged.
        if( ubiSocket == null && (!ubiServiceSet || ubiService == null) ) {

            errorMessage = "";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > UBISERVICE CONNECT ERROR : "+ errorMessage);

                LogManager.write(SB);
                SB.setLength(0);
            }

        } else {
            // Get the session information
            errorMessage = "";
            StringBuffer tmpSB = null;
            String sessionValue = "";

            // The name and value of each String-valued session attribute are appended into
            // sessionValue, which is sent under the SESSION key. Attributes of any other type are
            // left out.
            HttpSession session = request.getSession(false);

            if( session != null ) {

                Enumeration sessionInfo = session.getAttributeNames();
                String sessionAttributeName = "";

                tmpSB = new StringBuffer();
                sessionValue = "";

                boolean firstLogging = true;

                while( sessionInfo.hasMoreElements() ) {

                    sessionAttributeName = (String)sessionInfo.nextElement();

                    if( session.getAttribute(sessionAttributeName).getClass() == String.class ) {

                        tmpSB.append(sessionAttributeName).append("").append(session.getAttribute(sessionAttributeName).toString()).append("");
                        if( loggingEnabled && verboseLogging ) {
                            if( firstLogging ) {
                                firstLogging = false;
                            } else {
                                SB.append(LINE_SEPARATOR);
                            }

                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > SESSION : ["+sessionAttributeName+":"+session.getAttribute(sessionAttributeName).toString()+"]");
                        }
                    }
                }

                // tmpSB is always non-null at this point because it was created above in the same
                // block.
                if(tmpSB != null){
                    sessionValue = tmpSB.toString();
                }

                tmpSB = null;

                if( loggingEnabled && verboseLogging ) {
                    if( SB.length() > 0 ) {
                        LogManager.write(SB);
                        SB.setLength(0);
                    }
                }
            }

            // Client address and User-Agent come from the servlet request. getHeader returns null
            // when the header is absent.
            String clientAddr  = request.getRemoteAddr();
            String clientAgent = request.getHeader("User-Agent");

            // Add information that is not in the request
            if (ubiServiceSet) {
                requestTable.put(IMAGE_ID,      imageId);
                requestTable.put(SERVICE_ID,    serviceId);
                requestTable.put(URF_TYPE,      contentEncoding);
                requestTable.put(SESSION,       sessionValue);
                requestTable.put(CLIENT_ADDR,   clientAddr);
                // Hashtable does not accept null values
                requestTable.put(CLIENT_AGENT,  clientAgent == null ? "" : clientAgent);
                requestTable.put(LOG_ID,        logId);
                requestTable.put(EFORM_SAVE_PATH,        eFormSavePath);
                requestTable.put(EFORM_REPORT_XML,        eFormReportXml);
            } else {
                appendParam(sb_SUBMIT, IMAGE_ID, imageId);
                appendParam(sb_SUBMIT, SERVICE_ID, serviceId);
                appendParam(sb_SUBMIT, URF_TYPE, contentEncoding);
                appendParam(sb_SUBMIT, SESSION, sessionValue);
                appendParam(sb_SUBMIT, CLIENT_ADDR, clientAddr);
                appendParam(sb_SUBMIT, CLIENT_AGENT, clientAgent);
                appendParam(sb_SUBMIT, LOG_ID, logId);
                appendParam(sb_SUBMIT, EFORM_SAVE_PATH, eFormSavePath);
                appendParam(sb_SUBMIT, EFORM_REPORT_XML, eFormReportXml);
                // The request buffer is closed with the END delimiter, and no parameter may be
                // appended after this point.
                sb_SUBMIT.append(Delimiters.Request.END);
            }

            if( svgOutput.equals("true") && (reqType == TYPE_EXPORT || reqType == TYPE_92) ) {
                response.setContentType("image/svg+xml");
            }

            try {
                // The exportseq header must be set before the body is written, because headers
                // cannot change once the response is committed.
                if (ubiServiceSet) {
                    // Embedded mode: direct method call instead of socket
                    response.setHeader("exportseq", exportSeq);
                    // The embedded service writes straight to the servlet output stream. Any error
                    // it reports is not copied into errorMessage.
                    ubiService.handleRequest(response.getOutputStream(), requestTable);
                } else {
                    // Send a request
                    if( sendRequest(ubiSocket, sb_SUBMIT) ) {
                        // Set export sequence header
                        response.setHeader("exportseq", exportSeq);

                        // Send a packet to client
                        if( sendResponse(ubiSocket, response.getOutputStream(), reqType, response) ) {
                            responseSent = true;
                        }
                    }
                }
            } catch( Exception E ) {
                // Any exception from either mode becomes the generic ER0419 message, and the
                // original text goes only to the log.
                errorMessage = "ER0419#Unknown error during processing for request";
                if( loggingEnabled ) {
                    SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > UBISERVICE EXECUTE EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                    LogManager.write(SB);
                    SB.setLength(0);
                }
            } finally {

                // Close the TCP/IP socket
                if( ubiSocket != null ) {
                    try {
                    	ubiSocket.close();

                        if( loggingEnabled ) {

                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER ATFER SOCKET CLOSE][SOCKET CHECK]").append(Delimiters.Log.NEW_LINE);
                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER ATFER SOCKET CLOSE][SOCKET ISBOUND] > " + ubiSocket.isBound()).append(Delimiters.Log.NEW_LINE);
                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER ATFER SOCKET CLOSE][SOCKET ISCONNECTED] > " + ubiSocket.isConnected()).append(Delimiters.Log.NEW_LINE);
                            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER ATFER SOCKET CLOSE][SOCKET ISCLOSED] > " + ubiSocket.isClosed()).append(Delimiters.Log.NEW_LINE);

                            LogManager.write(SB);
                            SB.setLength(0);
                        }

                    } catch( Exception E ) { ; } finally { 
                    	ubiSocket = null; 
                    }
                }
            }
        }

        if( loggingEnabled ) {

            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
            LogManager.write(SB);
            SB.setLength(0);
        }

        // If an error occurred, return false
        if( !Utility.isEmpty(errorMessage) ) {
            return false;
        }

        return true;
    }

    /**
     * Send Request to UbiService
     * @param socket
     * @return 성공여부
     */
    private boolean sendRequest(Socket socket, StringBuffer sb_SUBMIT) {

        // Tracks only the write itself. The socket-state logging above it cannot change the
        // result.
        BufferedWriter BW = null;
        boolean bSuccess = true;
        StringBuffer SB = new StringBuffer();

        if( verboseLogging ) {
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > START");
            LogManager.write(SB);
            SB.setLength(0);
        }

        if( verboseLogging ) {

            if( socket != null ) {

                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST SOCKET] > " + socket.getInetAddress() + ":" + socket.getPort()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST SOCKET CONNECTED] > " + socket.isConnected()).append(Delimiters.Log.NEW_LINE);

                LogManager.write(SB);
                SB.setLength(0);
            } else {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST SOCKET] > SOCKET IS NULL");
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        // The socket-state dump is kept in its own try, so a failure in it, such as a null socket,
        // is only logged. Sending then proceeds and fails on its own.
        try {

            if( loggingEnabled ) {

                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET KEEPALIVE] > " + socket.getKeepAlive()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET TCP NO DELAY] > " + socket.getTcpNoDelay()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET ISBOUND] > " + socket.isBound()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET ISCONNECTED] > " + socket.isConnected()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET ISCLOSED] > " + socket.isClosed()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET ISINPUTSHUTDOWN] > " + socket.isInputShutdown()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET ISOUTPUTSHUTDOWN] > " + socket.isOutputShutdown()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDREQUEST][SOCKET OOBINLINE] > " + socket.getOOBInline()).append(Delimiters.Log.NEW_LINE);

                LogManager.write(SB);
                SB.setLength(0);
            }
        } catch( Exception E ) {
            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SOCKET] > EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        // 요청전달을 하기 위해서 Socket에 Parameter전달
        try {
            // The writer is flushed but never closed. Closing it would close the socket's output
            // stream, and sendResponse still reads the reply from the same socket.
            BW = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
            BW.write(sb_SUBMIT.toString());

            if( verboseLogging ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST DATA] >" + sb_SUBMIT.toString());
                LogManager.write(SB);
                SB.setLength(0);
            }

            BW.flush();
        } catch( Exception E ) {
            // A failed write sets ER0407, and responseData then skips sendResponse.
            bSuccess = false;
            errorMessage = "ER0407#An unknown error occurred while sending request data";

            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND REQUEST] > EXCEPTION : "+ errorMessage + " - " + E.getMessage());
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        if( loggingEnabled ) {
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > END");
            LogManager.write(SB);
            SB.setLength(0);
        }

        return bSuccess;
    }

    /**
     * Send Data
     * @param socket
     * @param out
     * @return 성공여부
     */
    private boolean sendResponse(Socket socket, ServletOutputStream out, int reqType, HttpServletResponse response) {

        // Set to false only by an exception in the copy branch that is taken.
        boolean bSuccess = true;
        StringBuffer SB = new StringBuffer();

        if( loggingEnabled ) {
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > START");
            LogManager.write(SB);
            SB.setLength(0);
        }

        if( loggingEnabled ) {
            if( socket != null ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE SOCKET] > " + socket.getInetAddress() + ":" + socket.getPort());
                LogManager.write(SB);
                SB.setLength(0);
            } else {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE SOCKET] > SOCKET IS NULL");
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        if( loggingEnabled ) {
            if( out != null ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE OUTPUTSTREAM] > " + out.getClass().toString());
                LogManager.write(SB);
                SB.setLength(0);
            } else {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE OUTPUTSTREAM] > OUTPUTSTREAM IS NULL");
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        // As in sendRequest, a failure while logging socket state is only logged and does not stop
        // the response copy.
        try {
            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET KEEPALIVE] > " + socket.getKeepAlive()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET TCP NO DELAY] > " + socket.getTcpNoDelay()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET ISBOUND] > " + socket.isBound()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET ISCONNECTED] > " + socket.isConnected()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET ISCLOSED] > " + socket.isClosed()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET ISINPUTSHUTDOWN] > " + socket.isInputShutdown()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET ISOUTPUTSHUTDOWN] > " + socket.isOutputShutdown()).append(Delimiters.Log.NEW_LINE);
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER SENDRESPONSE][SOCKET OOBINLINE] > " + socket.getOOBInline()).append(Delimiters.Log.NEW_LINE);
                LogManager.write(SB);
                SB.setLength(0);
            }
        } catch( Exception E ) {
            if( loggingEnabled ) {
                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SOCKET] > EXCEPTION : " + errorMessage + " - "+ E.getMessage());
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        // Type 1 reads a 7-byte prefix to look for an error keyword. The prefix is still written
        // to the client, followed by the rest of the stream.
        if( reqType == TYPE_1 ) { // 에러 메시지 추출
            BufferedInputStream BIS = null;
            BufferedOutputStream BOS = null;

            try {
                // The timeout applies to each read below. A stalled service ends in an exception
                // and the ER0408 failure.
                socket.setSoTimeout(socketTimeout);
                int bytesRead = 0;
                byte[] buffer = null;

                byte[] prefixBuffer = new byte[PREFIX_LENGTH];   // 메시지 키워드 길이(# 포함)

                BIS = new BufferedInputStream(socket.getInputStream());
                BOS = new BufferedOutputStream(out);

                // 최초에 에러 메시지 키워드가 포함되어 있는지 확인
                bytesRead = BIS.read(prefixBuffer, 0, PREFIX_LENGTH);

                // Built with the platform default charset from all 7 array slots, so the string is
                // built from 7 bytes even when fewer were read.
                String strPrefix = new String(prefixBuffer);

                // A match needs exactly 7 characters with '#' at index 6. In that case the prefix
                // itself becomes errorMessage, and responseData returns false even though the
                // bytes reached the client.
                if( strPrefix != null && strPrefix.length() == PREFIX_LENGTH &&
                    strPrefix.indexOf("") == 0 && strPrefix.indexOf("#") == (PREFIX_LENGTH-1) ) {

                    errorMessage = strPrefix;
                }

                // Only the bytes actually read are echoed. An empty reply gives -1, which this
                // write rejects with an exception, so it ends in the ER0408 path.
                BOS.write(prefixBuffer, 0, bytesRead);

                // 에러메시지 이후부터는 EOF 까지 버퍼 읽고 쓰기
                while( (bytesRead = BIS.read(buffer = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {
                    // 버퍼 사이즈만큼 쓰기
                    BOS.write(buffer, 0, bytesRead);

                    if( verboseLogging ) {
                        SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE BUFFER] > " + buffer.toString());
                        LogManager.write(SB);
                        SB.setLength(0);
                    }
                }
            } catch( Exception E ) {
                bSuccess = false;
                errorMessage = "ER0408#An unknown error occurred while sending response data";

                if( loggingEnabled ) {
                    SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                    LogManager.write(SB);
                    SB.setLength(0);
                }
            } finally {
                try {
                    if( BIS != null ) {
                        BIS.close();
                        BIS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BIS = null;
                }

                try {
                    if( BOS != null ) {
                        BOS.close();
                        BOS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BOS = null;
                }
            }
        } else if( reqType == TYPE_EXPORT ) {
            BufferedReader BR = null;
            BufferedWriter BW2 = null;
            BufferedInputStream BIS = null;
            BufferedOutputStream BOS = null;

            try {
                socket.setSoTimeout(socketTimeout);
                // A gzip reply is handled as raw bytes so the compressed data is not altered. The
                // plain branch copies it as UTF-8 text.
                if( contentEncoding.equals("gzip") ) {
                    int bytesRead = 0;
                    byte[] buffer = null;

                    byte[] prefixBuffer = new byte[PREFIX_LENGTH];   // 메시지 키워드 길이(# 포함)

                    BIS = new BufferedInputStream(socket.getInputStream());
                    BOS = new BufferedOutputStream(out);

                    // 최초에 에러 메시지 키워드가 포함되어 있는지 확인
                    bytesRead = BIS.read(prefixBuffer, 0, PREFIX_LENGTH);

                    String strPrefix = new String(prefixBuffer);

                    if( strPrefix != null && strPrefix.length() == PREFIX_LENGTH &&
                        strPrefix.indexOf("") == 0 && strPrefix.indexOf("#") == (PREFIX_LENGTH-1) ) {

                        // An error prefix marks the request as failed, and the gzip
                        // Content-Encoding header set in responseData is replaced.
                        errorMessage = strPrefix;

                        response.setHeader("Content-Encoding", "");
                    }

                    BOS.write(prefixBuffer, 0, bytesRead);

                    // 에러메시지 이후부터는 EOF 까지 버퍼 읽고 쓰기
                    while( (bytesRead = BIS.read(buffer = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {
                        // 버퍼 사이즈만큼 쓰기
                        BOS.write(buffer, 0, bytesRead);
                    }
                } else {

                    // 버퍼사이즈 만큼 문자열 생성
                    int bytesRead = 0;
                    // In this branch PREFIX_LENGTH and BUFFER_SIZE count chars decoded as UTF-8,
                    // not bytes.
                    char[] buffer = new char[BUFFER_SIZE];

                    char[] prefixBuffer = new char[PREFIX_LENGTH];   // 메시지 키워드 길이(# 포함)

                    BR = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    BW2 = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

                    // 최초에 에러 메시지 키워드가 포함되어 있는지 확인
                    bytesRead = BR.read(prefixBuffer, 0, PREFIX_LENGTH);

                    String strPrefix = new String(prefixBuffer);

                    if( strPrefix != null && strPrefix.length() == PREFIX_LENGTH &&
                        strPrefix.indexOf("") == 0 && strPrefix.indexOf("#") == (PREFIX_LENGTH-1) ) {

                        errorMessage = strPrefix;
                    }

                    // The prefix characters are echoed before the remaining stream, so the client
                    // receives the reply unchanged, error prefix included.
                    BW2.write(prefixBuffer, 0, bytesRead);

                    // 에러메시지 이후부터는 EOF 까지 버퍼 읽고 쓰기
                    while( (bytesRead = BR.read(buffer, 0, BUFFER_SIZE)) != -1 ) {
                        // 버퍼 사이즈만큼 쓰기
                        BW2.write(buffer, 0, bytesRead);
                    }
                }
            } catch( Exception E ) {
                bSuccess = false;
                errorMessage = "ER0409#An unknown error occurred while sending response data";

                if( loggingEnabled ) {
                    SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                    LogManager.write(SB);
                    SB.setLength(0);
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // others. Closing the writer also closes the servlet output stream.
                try {
                    if( BR != null ) {
                        BR.close();
                        BR = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BR = null;
                }

                try {
                    if( BW2 != null ) {
                        BW2.close();
                        BW2 = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BW2 = null;
                }

                try {
                    if( BIS != null ) {
                        BIS.close();
                        BIS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BIS = null;
                }

                try {
                    if( BOS != null ) {
                        BOS.close();
                        BOS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BOS = null;
                }
            }
        } else if( reqType == TYPE_PDF || reqType == TYPE_IMAGE || reqType == TYPE_10 ) {

            BufferedInputStream BIS = null;
            BufferedOutputStream BOS = null;

            try {
                socket.setSoTimeout(socketTimeout);
                int bytesRead = 0;
                byte[] buffer = null;

                BIS = new BufferedInputStream(socket.getInputStream());
                BOS = new BufferedOutputStream(out);

                // The PDF reply starts with 4 bytes that are either echoed as data or read as a
                // big-endian content length. For example, 00 00 10 00 gives Content-Length 4096,
                // and those 4 bytes are not sent to the client.
                if( reqType == TYPE_PDF ) { // PDF
                    byte[] remain = new byte[4];

                    BIS.read(remain, 0, 4);
                    String strRemain = new String(remain);
                    if( strRemain.equals("") ) {
                        BOS.write(remain, 0, 4);
                    } else {
                        ByteBuffer bb = ByteBuffer.wrap(remain);
                        response.setContentLength(bb.getInt());
                    }

                } else if( reqType == TYPE_IMAGE ) { // PNG

                    byte[] remain = new byte[6];

                    BIS.read(remain, 0, 6);
                    String strRemain = new String(remain);

                    // A "%IMAGE" marker is followed by a 4-byte big-endian length, which becomes
                    // Content-Length. Neither the marker nor the length is written to the client.
                    if( strRemain.equals("%IMAGE") ) {
                        byte[] remain2 = new byte[4];
                        BIS.read(remain2, 0, 4);
                        ByteBuffer bb = ByteBuffer.wrap(remain2);
                        response.setContentLength(bb.getInt());
                    } else if( strRemain.indexOf("") == 0 ) {
                        errorMessage = strRemain + "#";
                        response.setHeader("Content-Encoding", "");
                        BOS.write(remain, 0, 6);

                    } else {
                        // Any other 6-byte start is ordinary image data and is written back before
                        // the remaining bytes.
                        BOS.write(remain, 0, 6);

                    }

                }

                // 나머지는 EOF 까지 버퍼 읽고 쓰기
                while( (bytesRead = BIS.read(buffer = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {
                    // 버퍼 사이즈만큼 쓰기
                    BOS.write(buffer, 0, bytesRead);
                }
            } catch( Exception E ) {
                bSuccess = false;
                errorMessage = "ER0410#An unknown error occurred while sending response data";

                if( loggingEnabled ) {
                    SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                    LogManager.write(SB);
                    SB.setLength(0);
                }
            } finally {

                try {
                    if( BIS != null ) {
                        BIS.close();
                        BIS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BIS = null;
                }

                try {
                    if( BOS != null ) {
                        BOS.close();
                        BOS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BOS = null;
                }
            }
        } else {

            BufferedInputStream BIS = null;
            BufferedOutputStream BOS = null;

            try {
                socket.setSoTimeout(socketTimeout);
                int bytesRead = 0;
                byte[] buffer = null;

                BIS = new BufferedInputStream(socket.getInputStream());
                BOS = new BufferedOutputStream(out);

                // Type 91 with gzip repeats the prefix check of the gzip export path: it marks an
                // error prefix and drops the gzip header before copying the rest.
                if (reqType == TYPE_91 && contentEncoding.equals("gzip")) {
                    int bytesRead2 = 0;
                    byte[] buffer2 = null;

                    byte[] prefixBuffer2 = new byte[PREFIX_LENGTH];   // 메시지 키워드 길이(# 포함)

                    bytesRead2 = BIS.read(prefixBuffer2, 0, PREFIX_LENGTH);

                    String strPrefix2 = new String(prefixBuffer2);

                    if( strPrefix2 != null && strPrefix2.length() == PREFIX_LENGTH &&
                        strPrefix2.indexOf("") == 0 && strPrefix2.indexOf("#") == (PREFIX_LENGTH-1) ) {

                        errorMessage = strPrefix2;

                        response.setHeader("Content-Encoding", "");
                    }

                    BOS.write(prefixBuffer2, 0, bytesRead2);

                    // 에러메시지 이후부터는 EOF 까지 버퍼 읽고 쓰기
                    while( (bytesRead2 = BIS.read(buffer2 = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {
                        // 버퍼 사이즈만큼 쓰기
                        BOS.write(buffer2, 0, bytesRead2);
                    }

                } else {

                    while( (bytesRead = BIS.read(buffer = new byte[BUFFER_SIZE], 0, BUFFER_SIZE)) != -1 ) {

                        // Each chunk is decoded with the default charset for the start-of-chunk
                        // check only. The bytes written to the client are the raw ones.
                        String strTmp = new String(buffer);
                        if( strTmp.indexOf("") == 0 ) {
                            errorMessage = strTmp.substring(strTmp.indexOf(""), strTmp.indexOf("")+PREFIX_LENGTH);
                        }

                        BOS.write(buffer, 0, bytesRead);
                        // Types 93 and 99 are flushed after every chunk, so the client receives
                        // data as soon as the service sends it.
                        if( reqType == TYPE_93 || reqType == TYPE_99 )
                            BOS.flush();
                    }
                }
            } catch( Exception E ) {
                bSuccess = false;
                errorMessage = "ER0411#An unknown error occurred while sending response data";

                if( loggingEnabled ) {
                    SB.append(LogManager.format(this.logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : "+ errorMessage + " - "+ E.getMessage());
                    LogManager.write(SB);
                    SB.setLength(0);
                }
            } finally {
                try {
                    if( BIS != null ) {
                        BIS.close();
                        BIS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BIS = null;
                }

                try {
                    if( BOS != null ) {
                        BOS.close();
                        BOS = null;
                    }
                } catch( Exception E ) { ; } finally {
                    BOS = null;
                }
            }
        }

        if( loggingEnabled ) {
            SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > END");
            LogManager.write(SB);
            SB.setLength(0);
        }

        return bSuccess;
    }

    /**
     * Request 쿼리스트링 생성
     * @param  request
     * @return request 기본필드 Query String.
     */
    public final StringBuffer buildEncodedRequest(HttpServletRequest request){

        // The parameter key
        Map parameterMap = request.getParameterMap();
        // Parameters arrive decoded by the container and are decoded once more below. A value
        // whose decoding fails is kept as it was.
        Set parameterKeys = parameterMap.keySet();
        Iterator iterator = parameterKeys.iterator();

        StringBuffer SB = new StringBuffer();
        StringBuffer sb_SUBMIT = new StringBuffer();
        String parameterKey = "";
        String parameterValue = "";
        String reqTypeValue = "";


        // Each key is upper-cased and paired with the first of its values. The reqtype key is
        // matched case-insensitively, so "ReqType" maps to REQTYPE.
        while( iterator.hasNext() ) {
            // Key, Value Input
            parameterKey = (String)iterator.next();

            String[] paramValues = (String[])parameterMap.get(parameterKey);
            parameterValue = Utility.nvl(paramValues[0]);

            try {
            	parameterValue= URLDecoder.decode(parameterValue, "UTF-8");
			} catch (Exception E) {
				;
			}

            if (parameterKey.compareToIgnoreCase(REQ_TYPE) == 0) {
            	// '#' must come after the first character, so "91#5" is split while "#5" is passed
            	// through whole. For other types, such as "0#x", the whole value is kept.
            	if (parameterValue.indexOf('#') > 0) {
            		String[] arrReqType = parameterValue.split("#");
            		int reqType = INVALID_TYPE;
            		try {
            			reqType = Integer.parseInt(Utility.nvl(arrReqType[0]));
            		} catch( Exception E ) { reqType = INVALID_TYPE; }
            		if (reqType == TYPE_91) {
                		int pageNum = 0;
                		try {
                			// A missing or bad page gives 0 here. responseData has already
                			// rejected type 91 pages below 1 before sending.
                			pageNum = Integer.parseInt(Utility.nvl(arrReqType[1]));
                		} catch( Exception E ) { pageNum = 0; }
                		appendParam(sb_SUBMIT, REQ_TYPE, reqType+"");
                		appendParam(sb_SUBMIT, PAGE_NUM, pageNum+"");
                		// A split type 91 value is stored as two entries, REQTYPE=91 and
                		// PAGENUM=5, and the generic append below is skipped.
                		continue;
                	}
            	}
            	appendParam(sb_SUBMIT, REQ_TYPE, parameterValue);
            }else {
            	appendParam(sb_SUBMIT, parameterKey.toUpperCase(), parameterValue);
            }

            // Remembered only for the debug dump below, which runs when the decoded reqtype is
            // exactly "0".
            if(parameterKey.toUpperCase().equals(REQ_TYPE)){
            	reqTypeValue = parameterValue;
            }
        }

        // The debug dump needs all three log flags and an export request. It lists every parameter
        // again, decoded the same way as above.
        if (loggingEnabled && verboseLogging && debugLogging && reqTypeValue.equals(TYPE_EXPORT+"")) {
            iterator = parameterKeys.iterator();
            while( iterator.hasNext() ) {
                // Key, Value Input
                parameterKey = (String)iterator.next();

                String[] paramValues = (String[])parameterMap.get(parameterKey);
                parameterValue = Utility.nvl(paramValues[0]);

                try {
                	parameterValue= URLDecoder.decode(parameterValue, "UTF-8");
    			} catch (Exception E) {
    				;
    			}

                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > "+parameterKey.toUpperCase()+" : "+parameterValue);
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        return sb_SUBMIT;
    }

    /**
     * Request Hashtable 생성
     * @param  request
     * @return request Hashtable
     */
    public final Hashtable parseRequestToTable(HttpServletRequest request){

        // Builds the same key and value mapping as buildEncodedRequest, in a Hashtable instead of
        // a buffer. Keys differing only in case, such as "a" and "A", collapse into one entry, and
        // whichever the map's iterator yields last wins.
        Hashtable table = new Hashtable();

        Map parameterMap = request.getParameterMap();
        Set parameterKeys = parameterMap.keySet();
        Iterator iterator = parameterKeys.iterator();

        StringBuffer SB = new StringBuffer();
        String parameterKey = "";
        String parameterValue = "";
        String reqTypeValue = "";

        while( iterator.hasNext() ) {
            parameterKey = (String)iterator.next();

            String[] paramValues = (String[])parameterMap.get(parameterKey);
            parameterValue = Utility.nvl(paramValues[0]);

            try {
                parameterValue = URLDecoder.decode(parameterValue, "UTF-8");
            } catch (Exception E) { ; }

            if (parameterKey.compareToIgnoreCase(REQ_TYPE) == 0) {
                // Same split rule as in buildEncodedRequest: "91#5" becomes REQTYPE=91 and
                // PAGENUM=5, while any other value is stored unchanged.
                if (parameterValue.indexOf('#') > 0) {
                    String[] arrReqType = parameterValue.split("#");
                    int reqType = INVALID_TYPE;
                    try {
                        reqType = Integer.parseInt(Utility.nvl(arrReqType[0]));
                    } catch( Exception E ) { reqType = INVALID_TYPE; }
                    if (reqType == TYPE_91) {
                        int pageNum = 0;
                        try {
                            pageNum = Integer.parseInt(Utility.nvl(arrReqType[1]));
                        } catch( Exception E ) { pageNum = 0; }
                        table.put(REQ_TYPE, reqType+"");
                        table.put(PAGE_NUM, pageNum+"");
                        continue;
                    }
                }
                table.put(REQ_TYPE, parameterValue);
            }else {
                // Hashtable rejects null values. Utility.nvl and URLDecoder supply the stored
                // value, and responseData later replaces a null User-Agent on its own.
                table.put(parameterKey.toUpperCase(), parameterValue);
            }

            if(parameterKey.toUpperCase().equals(REQ_TYPE)){
                reqTypeValue = parameterValue;
            }
        }

        // A debug-only listing of the raw parameters for export requests, as in
        // buildEncodedRequest.
        if (loggingEnabled && verboseLogging && debugLogging && reqTypeValue.equals(TYPE_EXPORT+"")) {
            iterator = parameterKeys.iterator();
            while( iterator.hasNext() ) {
                parameterKey = (String)iterator.next();

                String[] paramValues = (String[])parameterMap.get(parameterKey);
                parameterValue = Utility.nvl(paramValues[0]);

                try {
                    parameterValue = URLDecoder.decode(parameterValue, "UTF-8");
                } catch (Exception E) { ; }

                SB.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > "+parameterKey.toUpperCase()+" : "+parameterValue);
                LogManager.write(SB);
                SB.setLength(0);
            }
        }

        return table;
    }

    /**
     * request에 파라미터 추가
     * @param  sb
     * @param  name
     * @param  value
     */
    private void appendParam(StringBuffer sb, String name, String value) {
        // Writes the name and then the value onto the buffer, with fixed separators around them.
        // responseData closes the whole request with Delimiters.Request.END.
        sb.append("").append(name).append("").append(value);
    }

    /**
     * Generates the next export sequence number
     */
    private static synchronized long nextExportSeq() {
        // 허용할 수 있는 최대의 요청건수에 도달되면 요청번호 초기화
        if (requestCounter > 9223372036854775806L) {
            // The limit is Long.MAX_VALUE - 1. The counter resets to 0 only once it reaches
            // Long.MAX_VALUE, so the increment below never wraps to a negative number.
            requestCounter = 0;
        }
        // Returns the value and then increments it, so the first call returns 0. Being static and
        // synchronized, concurrent requests across all instances get distinct numbers.
        return requestCounter++;
    }

    /**
     * 다운로드 응답 준비 (현재 처리 없음)
     */
    private void prepareResponse(HttpServletResponse response, String reqCharset) {
    }

    public final String getErrorMessage() {
        // Holds the text from the last failing step, or the value left by an earlier call when the
        // latest call set nothing.
        return errorMessage;
    }

    public final boolean isResponseSent() {
        // Reports true only after a socket-mode reply was fully copied by sendResponse.
        return responseSent;
    }

    // 금지 문자가 포함되어 있으면 false
    private boolean isAllowedUrl(String url){
        // Every entry is checked without stopping early, and a single match makes the result
        // false. For example, "a:b.pdf" fails on ':' while "a_b.pdf" passes.
        boolean result = true;

        for( int i = 0; i < this.FORBIDDEN_CHARS.length; i++ ) {
            if( (url.indexOf(this.FORBIDDEN_CHARS[i]) != -1) ){
                result = false;
            }
        }
        return result;
    }

    /**
     * Declared after isAllowedUrl but set when the instance is created, before the constructor
     * body runs. It is therefore always filled in when responseData calls the check.
     */
    private final String[] FORBIDDEN_CHARS = {"/", "\\", ":", "*", "?", "<", ">", "|"};

}
