/*
 * Runs a socket-driven request dispatcher that reads a marker-delimited key/value request,
 * validates it and hands it to a handler class chosen by REQTYPE on one of three request pools. In
 * standalone mode, start loads the configuration, binds the server socket, logs environment
 * details and builds the pools, then starts a thread whose run method accepts connections for as
 * long as the process lives. Each connection goes through readRequest, which reads up to the
 * end-of-data marker, parses the entries with parseParams and runs the validation chain, sending
 * an error back on failure. In embedded mode, startWithOverride sets up the configuration and
 * pools without a socket, and handleRequest validates a table it is given, submits a handler bound
 * to the caller's stream and polls until that handler finishes. logStartupInfo reads the loaded
 * configuration, so both start paths load it before calling it.
 */
package com.quadebex.service;

import com.quadebex.common.util.StrUtil;

import common.LogConstants;
import common.RequestConstants;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Timer;

public class UbiService4 extends RequestHandler implements Runnable {
    /**
     * Only start creates the socket, so after startWithOverride it stays null and run does
     * nothing.
     */
    private ServerSocket serverSocket = null;
    private Thread serverThread = null;
    private ServiceLogger logger = null;
    private ServiceConfig config = null;
    /**
     * Each pool is built from its own directory setting and the shared pool size; REQTYPE values 0
     * and 50 go to this pool.
     */
    RequestPool boolPool = null;
    RequestPool closePool = null;
    RequestPool threadPool = null;
    /**
     * Set to false by startWithOverride and passed to the logger's configure call in
     * logStartupInfo.
     */
    private boolean standalone = true;

    /**
     * The first argument is the configuration path; with no arguments the process exits with
     * status -1, and any startup failure is only printed.
     */
    public static final void main(String[] args) {
        if (args != null && args.length != 0) {
            UbiService4 service = new UbiService4();

            try {
                service.start(args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.exit(-1);
        }
    }

    /**
     * The null check on serverThread makes a second call a no-op. The socket is bound before
     * logging and pool creation, so a port already in use throws IOException before any pool
     * exists. The pools are built but not started here; startPools does that.
     */
    public final void start(String configPath) throws IOException {
        if (this.serverThread == null) {
            this.config = new ServiceConfig(configPath);
            this.config.load();
            this.serverSocket = new ServerSocket(this.config.port);
            this.logStartupInfo();
            this.boolPool = new RequestPool(this.config.boolPoolDir, this.config.poolSize);
            this.closePool = new RequestPool(this.config.closePoolDir, this.config.poolSize);
            this.threadPool = new RequestPool(this.config.threadPoolDir, this.config.poolSize);
            this.serverThread = new Thread(this);
            this.serverThread.start();
        }
    }

    /**
     * Sets up the same configuration, logger and pools as start but opens no socket and starts no
     * thread; requests then come in through handleRequest. The override is handed to the
     * configuration before load runs.
     */
    public final void startWithOverride(String configPath, String override) {
        this.standalone = false;
        this.config = new ServiceConfig(configPath);
        this.config.setOverride(override);
        this.config.load();
        this.logStartupInfo();
        this.boolPool = new RequestPool(this.config.boolPoolDir, this.config.poolSize);
        this.closePool = new RequestPool(this.config.closePoolDir, this.config.poolSize);
        this.threadPool = new RequestPool(this.config.threadPoolDir, this.config.poolSize);
    }

    /**
     * Starts each pool that has been built; a pool still null, because neither start method has
     * run, is skipped.
     */
    public final void startPools() {
        if (this.boolPool != null) {
            this.boolPool.start();
        }

        if (this.closePool != null) {
            this.closePool.start();
        }

        if (this.threadPool != null) {
            this.threadPool.start();
        }

    }

    /**
     * Replaces any earlier logger with a new one. If configure throws, the error is printed and
     * the environment, font, S3 and profile sections below are still written through the new
     * logger.
     */
    public final void logStartupInfo() {
        this.logger = new ServiceLogger();

        try {
            this.logger.configure(this.standalone, this.config.logDir, this.config.logLevel, this.config.logName, this.config.logEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(this.logger.format("UBISERVICE")).append("[SYSTEM ENVIRONMENT INFO]").append(LogConstants.NEW_LINE);
        buffer.append(this.logger.format("UBISERVICE")).append("> java.home=" + System.getProperty("java.home")).append(LogConstants.NEW_LINE);
        buffer.append(this.logger.format("UBISERVICE")).append("> java.version=" + System.getProperty("java.version")).append(LogConstants.NEW_LINE);
        buffer.append(this.logger.format("UBISERVICE")).append("> java.vm.version=" + System.getProperty("java.vm.version")).append(LogConstants.NEW_LINE);
        buffer.append(this.logger.format("UBISERVICE")).append("> java.runtime.version=" + System.getProperty("java.runtime.version")).append(LogConstants.NEW_LINE);
        buffer.append(this.logger.format("UBISERVICE")).append("> sun.java2d.fontpath=" + System.getProperty("sun.java2d.fontpath"));
        // Used heap in KiB, found as total minus free memory and divided by 1024; for example
        // 52,428,800 bytes in use logs as 51200.
        buffer.append(this.logger.format("UBISERVICE")).append("> Memory=" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L);
        this.logger.info(buffer);
        buffer.setLength(0);
        buffer.append(this.logger.format("UBISERVICE")).append("[SYSTEM FONT INFO]").append(LogConstants.NEW_LINE);
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Arrays.sort(fontNames);

        // A line break goes between font names but not after the last one, so the logged block has
        // no trailing newline.
        for(int index = 0; index < fontNames.length; ++index) {
            buffer.append(this.logger.format("UBISERVICE")).append("> " + fontNames[index]);
            if (index < fontNames.length - 1) {
                buffer.append(LogConstants.NEW_LINE);
            }
        }

        this.logger.info(buffer);
        buffer.setLength(0);
        // The connection attempt runs only when S3 is enabled and both keys are non-null; without
        // the keys only the start and end markers are logged.
        if (this.config.s3Enabled) {
            if (!StrUtil.isNull(this.config.accessKey) && !StrUtil.isNull(this.config.secretKey)) {
                buffer.append(this.logger.format("UBISERVICE")).append("[AWS S3 CONNECT START]").append(LogConstants.NEW_LINE);
                buffer.append(this.logger.format("UBISERVICE")).append("> ACCESSKEY [" + this.config.accessKey + "]").append(LogConstants.NEW_LINE);

                try {
                    // The S3 client is optional and loaded by reflection
                    this.config.s3ClientClass = Class.forName("com.quadebex.common.aws.S3ClientUtil");
                    Class[] parameterTypes = new Class[]{String.class, String.class};
                    Object[] arguments = new Object[]{this.config.accessKey, this.config.secretKey};
                    Constructor constructor = this.config.s3ClientClass.getConstructor(parameterTypes);
                    // The client class must have a public constructor taking the access key and
                    // secret key, in that order.
                    this.config.s3Client = constructor.newInstance(arguments);
                    if (this.config.s3Client != null) {
                        buffer.append(this.logger.format("UBISERVICE")).append("> CONNECTION SUCCESS.").append(LogConstants.NEW_LINE);
                        Method method = this.config.s3ClientClass.getMethod("doesBucketExist", String.class);
                        if (method != null) {
                            Object[] bucketArguments = new Object[]{this.config.bucketName};
                            Object result = method.invoke(this.config.s3Client, bucketArguments);
                            // The result is turned into text and read as a Boolean, so only a
                            // result whose text is "true", in any case, keeps S3 enabled; a null
                            // result also leaves it enabled.
                            if (result != null && !(new Boolean(result.toString())).booleanValue()) {
                                buffer.append(this.logger.format("UBISERVICE")).append("> BUCKET [" + this.config.bucketName + "] IS NOT EXISTS.").append(LogConstants.NEW_LINE);
                                this.config.s3Enabled = false;
                            }
                        }
                    } else {
                        this.config.s3Enabled = false;
                        buffer.append(this.logger.format("UBISERVICE")).append("> CONNECTION FAIL.").append(LogConstants.NEW_LINE);
                    }
                } catch (Exception e) {
                    this.config.s3Enabled = false;
                    buffer.append(this.logger.format("UBISERVICE")).append("> CONNECTION EXCEPTION : " + e.getMessage()).append(LogConstants.NEW_LINE);
                }
            }

            buffer.append(this.logger.format("UBISERVICE")).append("[AWS S3 CONNECT END]");
            this.logger.info(buffer);
            buffer.setLength(0);
        }

        if (!StrUtil.isNull(this.config.profilePath)) {
            try {
                buffer.append(this.logger.format("UBISERVICE")).append("[BCQRE LOADPROFILE START]").append(LogConstants.NEW_LINE);
                // The profile class is loaded by reflection and must have a public no-argument
                // constructor and a LoadProfile1(String) method. The instance is dropped after the
                // call and the return value is ignored.
                Class issuerClass = Class.forName("com.bcqre.lib.EzIssuerJava");
                Object issuer = issuerClass.newInstance();
                Method loadProfile = issuerClass.getMethod("LoadProfile1", String.class);
                Object[] arguments = new Object[]{this.config.profilePath};
                loadProfile.invoke(issuer, arguments);
                buffer.append(this.logger.format("UBISERVICE")).append("> LOADPROFILE SUCCESS.").append(LogConstants.NEW_LINE);
            } catch (Exception e) {
                buffer.append(this.logger.format("UBISERVICE")).append("> LOADPROFILE EXCEPTION : " + e.getMessage()).append(LogConstants.NEW_LINE);
            }

            buffer.append(this.logger.format("UBISERVICE")).append("[BCQRE LOADPROFILE END]");
            this.logger.info(buffer);
            buffer.setLength(0);
        }

        // The status task runs once at once and then every statusPeriod milliseconds. Timer
        // creates a non-daemon thread, which keeps the JVM running; a period of zero or below
        // schedules nothing.
        if (this.config.statusPeriod > 0L) {
            (new Timer()).schedule(new LogTask(this.config, this.logger), 0L, this.config.statusPeriod);
        }

    }

    /**
     * Both loops are endless, so the accept thread never returns. An exception while handling one
     * connection is printed and the loop accepts the next one.
     */
    @Override
    public final void run() {
        StringBuffer buffer = new StringBuffer();
        if (this.serverSocket != null) {
            while(true) {
                while(true) {
                    try {
                        Socket socket = this.serverSocket.accept();
                        buffer.append(this.logger.format("UBISERVICE")).append("[SOCKET ACCEPT]");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                        // A null result means readRequest has already sent an error reply on this
                        // socket, so the connection needs no more handling here.
                        Hashtable params = this.readRequest(socket);
                        if (params != null) {
                            buffer.append(this.logger.format("UBISERVICE")).append("[SOCKET DATA INPUT START]").append(LogConstants.NEW_LINE);
                            int reqType = -1;
                            String reqTypeText = this.getParam(params, "REQTYPE");
                            if (!StrUtil.isNull(reqTypeText)) {
                                // This parse cannot fail here: readRequest returns the table only
                                // when REQTYPE parsed to one of the accepted values, so the switch
                                // below always matches a case.
                                reqType = new Integer(reqTypeText);
                            }

                            buffer.append(this.logger.format("UBISERVICE")).append("[SOCKET DATA INPUT REQTYPE] > " + reqType + " : " + reqTypeText).append(LogConstants.NEW_LINE);
                            this.logger.info(buffer);
                            buffer.setLength(0);
                            switch(reqType) {
                                // The chosen handler gets the socket and writes the reply on it
                                // from a pool thread, so the accept loop does not wait for it.
                                case 0:
                                    this.boolPool.submit(new ServiceLocator(socket, this.config, params, this.logger));
                                    break;
                                case 1:
                                case 91:
                                case 99:
                                    this.threadPool.submit(new GatewayApi(socket, this.config, params, this.logger));
                                    break;
                                case 2:
                                case 3:
                                case 93:
                                case 94:
                                    this.closePool.submit(new ReportHandler(socket, this.config, params, this.logger));
                                    break;
                                case 50:
                                    this.boolPool.submit(new StringUtil(socket, this.config, params, this.logger));
                                    break;
                                case 60:
                                case 61:
                                    this.closePool.submit(new PageInfo(socket, this.config, params, this.logger));
                                    break;
                                case 70:
                                    this.closePool.submit(new GatewayConfig(socket, this.config, params, this.logger));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the same checks as readRequest in the same order, resid, resource, jrffile, reqtype and
     * then reqimagetype, but writes errors to the given stream. Unlike run, it blocks the caller
     * until the submitted handler reports that it is ready and done.
     */
    public final void handleRequest(OutputStream stream, Hashtable params) {
        try {
            if (params != null) {
                int reqType = -1;
                String reqTypeText = this.getParam(params, "REQTYPE");
                if (!StrUtil.isNull(reqTypeText)) {
                    // A REQTYPE that is not a number, such as "abc", is swallowed and leaves -1,
                    // which the whitelist and the ER0605 check below turn into an error.
                    try {
                        reqType = (new Integer(reqTypeText)).intValue();
                    } catch (Exception e) {
                    }
                }

                // Whitelist of the twelve request types that have a handler below; any other
                // number becomes -1, so the switch always sets a handler when this point is
                // passed.
                if (reqType != 0 && reqType != 93 && reqType != 94 && reqType != 2 && reqType != 3 && reqType != 91 && reqType != 99 && reqType != 1 && reqType != 50 && reqType != 60 && reqType != 61 && reqType != 70) {
                    reqType = -1;
                }

                String resId = this.getParam(params, "RESID", "");
                String logId = this.getParam(params, "LOGID", "");
                String jrfFile = this.getParam(params, "JRFFILE", "");
                String reqSubTypeText = this.getParam(params, "REQSUBTYPE");
                String reqImageType = this.getParam(params, "REQIMAGETYPE");
                int reqSubType = -1;
                if (!StrUtil.isNull(reqSubTypeText)) {
                    try {
                        reqSubType = (new Integer(reqSubTypeText)).intValue();
                    } catch (Exception e) {
                    }
                }

                StringBuffer buffer = new StringBuffer();
                // The lookup runs before the empty check, so it is called with the empty default
                // when RESID is missing; that case is still reported as ER0602 because the resid
                // check comes first.
                ResourceInfo resource = this.config.findResource(resId);
                String error = "";
                if (StrUtil.isNull(resId)) {
                    error = "ER0602#Parameter(resid) is none";
                    buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + error);
                    this.logger.info(buffer);
                    buffer.setLength(0);
                    this.sendError(null, stream, error);
                    return;
                }

                if (resource == null) {
                    error = "ER0604#Resid [" + resId + "] not exists";
                    buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + error);
                    this.logger.info(buffer);
                    buffer.setLength(0);
                    this.sendError(null, stream, error);
                    return;
                }

                if (StrUtil.isNull(jrfFile)) {
                    error = "ER0603#Parameter(jrffile) is none";
                    buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + error);
                    this.logger.info(buffer);
                    buffer.setLength(0);
                    this.sendError(null, stream, error);
                    return;
                }

                if (reqType == -1) {
                    error = "ER0605#Parameter(reqtype) is none";
                    buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + error);
                    this.logger.info(buffer);
                    buffer.setLength(0);
                    this.sendError(null, stream, error);
                    return;
                }

                // A subtype of 10 requires REQIMAGETYPE; other subtypes, including a missing or
                // non-numeric one (left at -1), do not.
                if (reqSubType == 10 && StrUtil.isNull(reqImageType)) {
                    error = "ER0606#Parameter(reqimagetype) is none";
                    buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + error);
                    this.logger.info(buffer);
                    buffer.setLength(0);
                    this.sendError(null, stream, error);
                    return;
                }

                RequestHandler handler = null;
                switch(reqType) {
                    case 0: {
                        handler = new ServiceLocator(stream, this.config, params, this.logger);
                        this.boolPool.submit(handler);
                        break;
                    }
                    case 1:
                    case 91:
                    case 99: {
                        handler = new GatewayApi(stream, this.config, params, this.logger);
                        this.threadPool.submit(handler);
                        break;
                    }
                    case 2:
                    case 3:
                    case 93:
                    case 94: {
                        handler = new ReportHandler(stream, this.config, params, this.logger);
                        this.closePool.submit(handler);
                        break;
                    }
                    case 50: {
                        handler = new StringUtil(stream, this.config, params, this.logger);
                        this.boolPool.submit(handler);
                        break;
                    }
                    case 60:
                    case 61: {
                        handler = new PageInfo(stream, this.config, params, this.logger);
                        this.closePool.submit(handler);
                        break;
                    }
                    case 70: {
                        handler = new GatewayConfig(stream, this.config, params, this.logger);
                        this.closePool.submit(handler);
                        break;
                    }
                }

                // Block until the pooled handler has finished writing to the stream
                while(true) {
                    // The stream belongs to the caller, so this method returns only after the
                    // handler has finished with it. An interruption during the sleep ends the wait
                    // through the outer catch, which only prints the exception.
                    if (handler.isReady() && handler.isDone()) {
                        return;
                    }

                    Thread.sleep(50L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks whether rootDir/resId/folder/base/subFolder/urf/base.xml exists, where base is the
     * report file name with its extension and directories removed. For example, resId "r1",
     * jrfFile "rpt/sales.jrf", folder "out" and subFolder "img" give
     * rootDir/r1/out/sales/img/urf/sales.xml.
     */
    public final boolean jrfExists(String resId, String jrfFile, String folder, String subFolder) {
        String baseName = "";

        try {
            // For a comma-separated list the first entry is used, cut at the first dot of the
            // whole string; for example "a.jrf,b.jrf" gives "a". A name with no dot throws, and
            // the catch below returns false.
            if (jrfFile.lastIndexOf(",") < 0) {
                jrfFile = jrfFile.substring(0, jrfFile.lastIndexOf("."));
            } else {
                jrfFile = jrfFile.substring(0, jrfFile.indexOf(",")).substring(0, jrfFile.indexOf("."));
            }

            baseName = PathUtil.normalize(jrfFile);
            if (baseName.lastIndexOf('/') >= 0) {
                baseName = baseName.substring(baseName.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {
            return false;
        }

        ResourceInfo resource = this.config.findResource(resId);
        if (resource == null) {
            return false;
        }
        folder = folder.trim();
        String resourceDir = PathUtil.normalize(resource.rootDir + "/" + resId);
        String path = PathUtil.normalize(resource.rootDir + "/" + resId + "/" + folder);
        path = path + "/" + baseName + "/" + subFolder;
        String xmlPath = path + "/" + "urf" + "/" + baseName + ".xml";
        // The built path is normalized and must stay under rootDir/resId, so a folder, subFolder
        // or base name with ".." segments that climb out of it returns false before any file
        // access.
        if (!isWithin(resourceDir, xmlPath)) {
            return false;
        }
        File xmlFile = new File(xmlPath);
        return xmlFile.exists();
    }

    /**
     * Both paths are made absolute and normalized before comparing. Path.startsWith compares whole
     * name elements, so "/data/r1x" is not within "/data/r1". A path that cannot be parsed counts
     * as outside.
     */
    private static boolean isWithin(String baseDir, String target) {
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path resolved = Paths.get(target).toAbsolutePath().normalize();
            return resolved.startsWith(base);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads one request from the socket, parses it and validates it. It returns null after sending
     * an error reply itself, so callers only need to skip a null result. The socket is not closed
     * here.
     */
    private Hashtable readRequest(Socket socket) {
        Hashtable params = null;
        String data = "";
        StringBuffer buffer = new StringBuffer();
        String error = "";
        ByteArrayOutputStream output = null;

        int read;
        try {
            output = new ByteArrayOutputStream();
            InputStream input = socket.getInputStream();

            // Read until the received data ends with the end-of-data marker
            byte[] chunk;
            // Reads in chunks of up to 1,048,576 bytes, stopping at end of stream or once the text
            // received so far ends with the end-of-data marker. The whole buffer is decoded as
            // UTF-8 after each chunk so the check sees the full text.
            while ((read = input.read(chunk = new byte[1048576], 0, chunk.length)) != -1) {
                output.write(chunk, 0, read);
                data = new String(output.toByteArray(), "UTF-8");
                if (data.lastIndexOf(RequestConstants.END_OF_DATA) == data.length() - RequestConstants.END_OF_DATA.length()) {
                    break;
                }
            }

            if (output.size() > 0) {
                // Only the text before the first end-of-data marker is parsed. If no marker
                // arrives before the stream ends, params stays null and the error path below runs.
                int endIndex = data.indexOf(RequestConstants.END_OF_DATA);
                if (endIndex > -1) {
                    params = this.parseParams(data.substring(0, endIndex));
                }
            }
        } catch (Exception e) {
            // On a read failure the data received so far is logged next to the ER0601 message,
            // which is then sent back as the reply.
            params = null;
            error = "ER0601#Error receiving request data";
            buffer.append(this.logger.format("", "UBISERVICE")).append("[INPUT DATA] EXCEPTION : " + error + " - " + e.getMessage()).append(LogConstants.NEW_LINE);
            buffer.append(this.logger.format("", "UBISERVICE")).append("[INPUT DATA] DATA : " + data);
            this.logger.info(buffer);
            buffer.setLength(0);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

        }

        if (params == null) {
            this.sendError(socket, error);
            return params;
        } else {
            int reqType = -1;
            int reqSubType = -1;
            String reqTypeText = this.getParam(params, "REQTYPE");
            String resId = this.getParam(params, "RESID", "");
            String logId = this.getParam(params, "LOGID", "");
            String jrfFile = this.getParam(params, "JRFFILE", "");
            String reqSubTypeText = this.getParam(params, "REQSUBTYPE");
            String reqImageType = this.getParam(params, "REQIMAGETYPE");
            ResourceInfo resource = this.config.findResource(resId);
            if (!StrUtil.isNull(reqTypeText)) {
                try {
                    reqType = new Integer(reqTypeText);
                } catch (Exception e) {
                }
            }

            if (!StrUtil.isNull(reqSubTypeText)) {
                try {
                    reqSubType = new Integer(reqSubTypeText);
                } catch (Exception e) {
                }
            }

            // Same whitelist as in handleRequest; a type outside it or one that did not parse ends
            // up as -1 and is rejected with ER0605 below.
            if (reqType != 0 && reqType != 93 && reqType != 94 && reqType != 2 && reqType != 3 && reqType != 91 && reqType != 99 && reqType != 1 && reqType != 50 && reqType != 60 && reqType != 61 && reqType != 70) {
                reqType = -1;
            }

            String message;
            // Checks run in a fixed order and only the first failure is reported: missing resid,
            // unknown resid, missing jrffile, bad reqtype, then a missing image type for subtype
            // 10.
            if (StrUtil.isNull(resId)) {
                message = "ER0602#Parameter(resid) is none";
                buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + message);
                this.logger.info(buffer);
                buffer.setLength(0);
                this.sendError(socket, message);
                params = null;
            } else if (resource == null) {
                message = "ER0604#Resid [" + resId + "] not exists";
                buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + message);
                this.logger.info(buffer);
                buffer.setLength(0);
                this.sendError(socket, message);
                params = null;
            } else if (StrUtil.isNull(jrfFile)) {
                message = "ER0603#Parameter(jrffile) is none";
                buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + message);
                this.logger.info(buffer);
                buffer.setLength(0);
                this.sendError(socket, message);
                params = null;
            } else if (reqType == -1) {
                message = "ER0605#Parameter(reqtype) is none";
                buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + message);
                this.logger.info(buffer);
                buffer.setLength(0);
                this.sendError(socket, message);
                params = null;
            } else if (reqSubType == 10 && StrUtil.isNull(reqImageType)) {
                message = "ER0606#Parameter(reqimagetype) is none";
                buffer.append(this.logger.format(logId, "UBISERVICE")).append("[INPUT DATA] > ERROR : " + message);
                this.logger.info(buffer);
                buffer.setLength(0);
                this.sendError(socket, message);
                params = null;
            }

            return params;
        }
    }

    // Entries are laid out as <start marker>key<end marker>value, repeated
    private Hashtable parseParams(String data) {
        Hashtable params = new Hashtable();
        String key = "";
        int valueStart = 0;
        boolean hasKey = false;
        int markerLength = "\u001b[\u001d".length();
        int searchFrom = 0;

        int keyStart;
        int keyEnd;
        // Storing happens one step behind: the value of the previous key is saved when the next
        // start marker is found. For example, start-A-end-1-start-B-end-2 stores A as "1" on the
        // second pass, and B as "2" after the loop.
        while ((keyStart = data.indexOf("\u001b[\u001d", searchFrom)) >= 0) {
            keyEnd = data.indexOf("\u001b]\u001d", keyStart);
            if (hasKey) {
                params.put(key, data.substring(valueStart, keyStart));
            }

            // A start marker with no end marker after it ends parsing. The previous key's value
            // has just been stored, and clearing key stops the trailing store below.
            if (keyEnd < 0) {
                key = "";
                break;
            }

            key = data.substring(keyStart + markerLength, keyEnd);
            hasKey = true;
            valueStart = keyEnd + markerLength;
            searchFrom = keyEnd + markerLength;
        }

        // Stores the last key's value only if it is non-empty; a final key with nothing after its
        // end marker is dropped. Because Hashtable.put replaces entries, a repeated key keeps its
        // last value.
        if (valueStart > 0 && valueStart < data.length() && !key.equals("")) {
            params.put(key, data.substring(valueStart, data.length()));
        }

        return params;
    }
}
