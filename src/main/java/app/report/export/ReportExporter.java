/*
 * Runs a report export in fixed steps over one EvalContext held in reportData. loadData runs the
 * pre-script, fills every data set and runs the post-script. calculatePages then draws each page
 * onto a small off-screen image to count pages and to record section starts and runs of pages
 * flagged multiplePage. createDocument and exportStream build URF output right after those two
 * steps, while exportWithFormat sets page geometry and lets createExporter pick an exporter class
 * and layoutType from the type name. The methods share their state through fields (totalPages, the
 * startPage/endPage range, page geometry, exportType and the error code in message), so
 * calculatePages must run before exportAllPages reads totalPages as the last page.
 */
package app.report.export;

import core.ReportLog;
import core.ReportDocumentInterface;
import form.PageSetup;
import form.Script;
import model.DataLoader;
import model.Drawable;
import output.ExportException;
import paging.PageLimitException;
import report.BandList;
import report.EvalContext;
import report.MdcReport;
import report.PageSection;
import script.ScriptParser;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

public class ReportExporter implements ReportDocumentInterface{
	/**
	 * Report being exported. Each public entry point replaces it before any step runs, and
	 * exportWithFormat stores a clone here rather than the caller's object.
	 */
	public EvalContext reportData;

	/**
	 * Handed unchanged to every exporter built here.
	 */
	private JFrame frame;

	/**
	 * Page count of the current report. It is reset to 0 before loading, set by calculatePages or
	 * from a URF document's page count, and used as the last page by exportAllPages.
	 */
	private int totalPages;
	/**
	 * Pages drawn so far in the running calculatePages pass; each value is also written to
	 * reportData.currentPage.
	 */
	private int pageCounter;
	/**
	 * First and last page handed to the exporter. createExporter may remap them through
	 * countPages, or replace endPage for the single tall-page layouts.
	 */
	private int startPage = 0;
	private int endPage = 0;
	/**
	 * Factor applied to sizes and margins in applyPageSettings and passed to drawPage and the
	 * exporters; every path here sets it to 1.
	 */
	private double scale;
	/**
	 * Export format name as given by the caller. createExporter matches it case-insensitively
	 * except for two Excel_xml names, and rewrites DATA to TEXT_DATA.
	 */
	private String exportType = null;

	/**
	 * Page size and margins for the exporter. applyPageSettings and the URF paths set them, and
	 * createExporter may enlarge width and height or zero them all.
	 */
	private double pageWidth;
	private double pageHeight;
	private double marginRight;
	private double marginBottom;
	private double marginLeft;
	private double marginTop;
	private String pageTitle;
	private UbiViewer viewer;

	/**
	 * Copied from viewer.adjustpage at construction and passed only to the Excel and Excel XML
	 * exporters.
	 */
	private boolean adjustPage = false;

	/**
	 * Copied from viewer.docxTableFixed at construction and passed only to the Docx exporter.
	 */
	private boolean tableFixed = true;

	private String lineSeparator = System.getProperty("line.separator");   

	/**
	 * Last error as "code#text". It is set on failure but not cleared when a new export starts, so
	 * it can still hold an earlier error.
	 */
	private String message = "";

	/**
	 * 에러 메시지 반환.
	 * @return String 에러 메시지
	 */
	public final String getMessage() {
		// Codes set in this class are ER0818, ER0811, ER0810 and ER0809; ER0809 is cleared again
		// inside exportStream.
		return message;
	}

	/**
	 * Exporter built by the latest createExporter call. finishExport reads its startPage and
	 * endPage after export, so the viewer gets the range this exporter was built with.
	 */
	private GatewayApi exporter = null;


	/**
	 * ReportExporter 생성자.
	 * @param viewer UbiViewer를 전달한다.
	 * @param frame JFrame을 전달한다.
	 */
	public ReportExporter (UbiViewer viewer, JFrame frame) {
		// The viewer supplies the logging settings, page limit, file names and flags read
		// throughout. The two flags below are read only once here, so later changes on the viewer
		// do not reach this instance.
		this.viewer = viewer;
		this.frame = frame;

		scale = 1d;

		adjustPage = viewer.adjustpage;

		tableFixed = viewer.docxTableFixed;
	}
	
	private void resetTotalPages() {
		totalPages = 0;
	}
	/**
	 * Runs the form script stored under the key gubun ("sqlPre" or "sqlPost"); when there is no
	 * such script nothing happens. Compile and run errors are logged or printed and then dropped,
	 * so a failing script never stops data loading.
	 */
	private void runScript(String gubun) {

        Script script = (Script)reportData.getScripts().get(gubun);

        if (script != null) {
			StringBuffer logBuffer = new StringBuffer();
			// Start and end lines are logged only with a log id and debug mode on. Errors below
			// are logged whenever a log id is set, and otherwise printed to standard output.
			if (!"".equals(viewer.logId) && viewer.isDebug) {
				if (gubun.equals("sqlPre"))
					logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][PRE-SCRIPT] > START");
				else
					logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][POST-SCRIPT] > START");
				
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}
            ScriptParser scriptEngine = new ScriptParser(reportData, script.getSource()+"\n/**/");
            
            try {	
                scriptEngine.compile();
                scriptEngine.run();
            } catch (Exception e) {
				if ("".equals(viewer.logId)) {
					System.out.println(e.getMessage());
				} else {
					if (gubun.equals("sqlPre"))
						logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][PRE-SCRIPT] > EXCEPTION : " + e.getMessage());
					else
						logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][POST-SCRIPT] > EXCEPTION : " + e.getMessage());
					ReportLog.log(logBuffer);
					logBuffer.setLength(0);
				}               
            }
			if (!"".equals(viewer.logId) && viewer.isDebug) {
				if (gubun.equals("sqlPre"))
					logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][PRE-SCRIPT] > END");
				else
					logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA][POST-SCRIPT] > END");
				
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}
        }
    }

	/**
	 * 레이어의 쿼리를 수행하여 데이터를 수신한다.
	 */
	private void loadData() {

		// The pre-script runs before any data set is collected or loaded. Data sets come from the
		// layout plus every key of the custom data-set table, and the post-script runs after
		// loading and before bindData.
		long startTime = 0;
		long endTime  = 0;
		StringBuffer logBuffer = new StringBuffer();
		if (!"".equals(viewer.logId) && viewer.isDebug) {
			logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA] > START");
			ReportLog.log(logBuffer);
			logBuffer.setLength(0);
			startTime  = System.currentTimeMillis();
		}

		runScript("sqlPre");
		
		Vector dsInfoList = new Vector();
		reportData.getLayout().collectDataSets(dsInfoList);

		Hashtable customDSList =  reportData.getCustomDataSets();
		
		Enumeration enm = customDSList.keys();
		while (enm.hasMoreElements()) {
			dsInfoList.addElement((String)(enm.nextElement()));
		}		
		
		// With asyncLoad, loading moves to a DataLoadThread and bindData runs at once without
		// waiting for it. This path returns before the post-script and the timing log.
		if (viewer.asyncLoad) {
			new DataLoadThread (this, reportData, dsInfoList).start ();			
			reportData.getLayout().bindData(reportData);
			return;
		}
		else{
			// Synchronous path: load returns before the post-script runs, so that script sees the
			// loaded data sets.
			new DataLoader ().load(reportData, dsInfoList);
		}
		runScript("sqlPost");

		reportData.getLayout().bindData(reportData);
		if (!"".equals(viewer.logId) && viewer.isDebug) {
			String newLine = System.getProperty("line.separator");
			endTime  = System.currentTimeMillis();
			logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA] > TIME : " + ((endTime-startTime))+" ms").append(newLine);
			logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[SET DATA] > END");
			ReportLog.log(logBuffer);
			logBuffer.setLength(0);
		}
	}

	/**
	 * Export시 전체페이지의 위치와 크기에 대한 정보를 산출한다.
	 *
	 * @throws PageLimitException 페이지 갯수 에러가 발생할 경우.
	 * @throws InterruptedException
	 */
	private void calculatePages() throws PageLimitException, InterruptedException {

		// Runs the pagination pass. pCount starts at viewer.getPageCount() and grows by one per
		// page drawn here, so viewer.limitedPage is checked against that combined total.
		long startTime = 0;
		long endTime  = 0;
		StringBuffer logBuffer = new StringBuffer();
		if (!"".equals(viewer.logId) && viewer.isDebug) {
			logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE] > START");
			ReportLog.log(logBuffer);
			logBuffer.setLength(0);
			startTime  = System.currentTimeMillis();
		}

		int exportCount = viewer.getPageCount();
		int pCount = exportCount;
		pageCounter = 0;
		// layoutType stays 9999 for the whole drawing pass. URF output later sets 17, and
		// createExporter sets a value per format.
		reportData.layoutType = 9999;	
		reportData.currentPage = 0;   
		reportData.totalPage = 0;
		// multiples restarts empty, but the section lists are created only when absent; this
		// method itself never clears them, so it appends to any entries already there.
		reportData.multiples = new int[0];

		int multipleCnt = 0;

		int lastSection = 0;
		if (reportData.sectionStartPages == null) {
			reportData.sectionStartPages = new ArrayList();
		}
		if (reportData.sectionNames == null) {
			reportData.sectionNames = new ArrayList();
		}
		reportData.getLayout().resetPages(reportData);
		reportData.endOfReport = false;	  	  	    
		// Pages are drawn onto a 10x10 image only to run the layout; its pixels are never read.
		BufferedImage bufferImg = new BufferedImage (10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) bufferImg.getGraphics();

		if (viewer.isDebug) {
			if ("".equals(viewer.logId)) {
				System.out.println("calcPage() : " + reportData.endOfReport);
			} else {
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE][DRAW PAGE] > START").append(lineSeparator);	
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE][DRAW PAGE] > FORM FLAG : " + reportData.endOfReport);
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}
		}
		// Nothing in this loop sets endOfReport. The loop ends when the layout's drawing sets it,
		// or when an exception such as the page limit leaves the method.
		while (!reportData.endOfReport) {

			// The limit is checked before each page. With limitedPage 50 and 48 pages counted
			// before, two pages are drawn and the next iteration throws.
			if (viewer.limitedPage>0 && ( pCount >= viewer.limitedPage )) {

				// When nothing was counted before, only the error code is stored on the viewer.
				// Otherwise the earlier count is first written to the .xmlinfo file, and the same
				// exception follows.
				if (exportCount == 0) {
					message = "ER0818#Exceeded number of viewable pages.";
					viewer.setLastError(message);
					throw new PageLimitException ("Exceeded number of viewable pages.");
				}
				else {

					String exportFileName = viewer.exportFileName;

					RandomAccessFile raf = null;
					String xmlInfoFileFullPath = null;
					File info = null;
					if (exportFileName != null) {
						
						// A trailing .urf extension is dropped before ".xmlinfo" is added, so
						// "out.urf" gives "out.xmlinfo" while "out.pdf" gives "out.pdf.xmlinfo".
						String indexFilePath = new File (exportFileName).getPath();
						if (indexFilePath.lastIndexOf(".") != -1 && indexFilePath.substring(indexFilePath.lastIndexOf("."),indexFilePath.length()).equals(".urf"))
							indexFilePath = indexFilePath.substring(0,indexFilePath.lastIndexOf("."));

						xmlInfoFileFullPath = indexFilePath + ".xmlinfo";
						info = new File (xmlInfoFileFullPath);
					}

					// Writes two 4-byte big-endian ints at the start of the file, exportCount then
					// 9, over any bytes already there. Any failure while opening or writing is
					// ignored, so the limit exception is still thrown.
					try {
						raf = new RandomAccessFile(info, "rw");
						raf.seek(0);
						raf.writeInt(exportCount);
						raf.writeInt(9);
					} catch (Exception e) {
					} finally {
						if (raf != null) {
							try {
								raf.close();
							} catch (IOException e) {
								if ("".equals(viewer.logId)) {
									e.printStackTrace();
								} else {
									logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[E]"+viewer.logPrefix+"[CALC PAGE] > EXCEPTION : " + e.getMessage());
									ReportLog.log(logBuffer);
									logBuffer.setLength(0);
								}
							}
						}
					}

					// This path leaves message as it was; only the exception reports the limit.
					throw new PageLimitException ("Exceeded number of viewable pages.");
				}
			}

			pageCounter++;
			reportData.currentPage = pageCounter;
			pCount ++;


			// Portion 1 reports which section the current page belongs to; when that index
			// changes, the page number and a name are recorded. Index 1 names the portion itself
			// and any higher index n names its section n-2, so index 3 reads section 1.
			if (lastSection != reportData.getLayout().getPortionAt(1).getSectionIndex()) {
				lastSection = reportData.getLayout().getPortionAt(1).getSectionIndex();
				reportData.sectionStartPages.add(new Integer(reportData.currentPage));
				String sectionName = "";
				if (lastSection ==  1)   //PARTITION INDEX = 1
					sectionName = reportData.getLayout().getPortionAt(1).getName();
				else
					sectionName = reportData.getLayout().getPortionAt(1).getSection(lastSection-2).getName();               

				reportData.sectionNames.add(sectionName);    
			}

			// Each page is drawn with a fresh page cache, so nothing stored in it while drawing
			// one page is seen on the next.
			reportData.pageCache = new Hashtable ();						
			if ("".equals(viewer.logId) && viewer.isDebug) {
				System.out.println("drawPage() Start : " + pageCounter);
			}
			reportData.getLayout().drawPage (reportData, g, 0, false, scale, 0, 0);
			if (viewer.isDebug) {
				if ("".equals(viewer.logId)) {
					System.out.println("drawPage() End : " + pageCounter);
				} else {
					if (viewer.commonItemDebug) {
						logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE][DRAW PAGE] > PAGE : " + pageCounter);
						ReportLog.log(logBuffer);
						logBuffer.setLength(0);
					}
				}
			}

			// multiples records runs. A negative entry -n stands for n ordinary pages in a row,
			// and a positive entry n for a run of flagged pages plus the unflagged page that ended
			// it. Flags F,F,T,T,F,F give [-1], then [-2], then run counts 1 and 2, then [-2,3],
			// then [-2,3,-1].
			if (reportData.multiplePage) {
				multipleCnt ++;
			}
			else if(multipleCnt > 0 && !reportData.multiplePage) {
				multipleCnt ++;
				int k[] = reportData.multiples;

				reportData.multiples = new int[k.length+1];
				System.arraycopy(k, 0, reportData.multiples, 0, k.length);
				reportData.multiples[k.length] = multipleCnt;

				multipleCnt = 0;
			}
			else {
				// An ordinary page opens a new -1 entry when the list is empty or ends with a run;
				// otherwise it lengthens the last negative entry by one.
				if (reportData.multiples.length == 0 || reportData.multiples[reportData.multiples.length - 1] > 0) {
					int k[] = reportData.multiples;
					reportData.multiples = new int[k.length+1];
					System.arraycopy(k, 0, reportData.multiples, 0, k.length);

					reportData.multiples[k.length] = -1;
				}
				else
					reportData.multiples[reportData.multiples.length - 1] --;
			}

			// 100페이지마다 진행 페이지를 출력하고 잠시 쉰다.
			if (pageCounter % 100 == 0) {
				System.out.println("page : " + pageCounter);
				// The sleep can throw InterruptedException, which leaves the method through its
				// throws clause.
				Thread.currentThread().sleep(10);
			}
		}
		if (viewer.isDebug) {
			if (!"".equals(viewer.logId)) {
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE][DRAW PAGE] > END");
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}	
		}
		// Reached only when the loop ends normally; the count also becomes reportData.totalPage
		// for the layout and the exporters.
		totalPages = pageCounter;

		reportData.totalPage = totalPages;

		if (viewer.isDebug) {
			if ("".equals(viewer.logId)) {
				System.out.println("calcPage() END : " + totalPages);
			} else {
				String newLine = System.getProperty("line.separator");	
				endTime  = System.currentTimeMillis();
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE] > TOTALPAGE : " + totalPages).append(newLine);
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE] > TIME : " + ((endTime-startTime))+" ms").append(newLine);
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[CALC PAGE] > END");
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}
		}
	}


	/**
	 * Sets page size and margins for the exporter. A loaded URF document gives them directly, with
	 * a negative width or height replaced by the paper size, and they are written back into the
	 * form's page setup. Otherwise the form's setup is read and left unchanged.
	 */
	private void applyPageSettings() {

		if (viewer.isURF && viewer.document != null) {

			marginLeft = viewer.document.getLeftMargin() * scale;
			marginTop = viewer.document.getTopMargin() * scale;
			pageWidth = viewer.document.getWidth() * scale;
			pageHeight = viewer.document.getHeight() * scale;

			if (pageWidth<0)
				pageWidth = viewer.document.getPaperWidth() * scale;
			if (pageHeight<0)
				pageHeight = viewer.document.getPaperHeight() * scale;

			marginRight = viewer.document.getRightMargin() * scale;
			marginBottom = viewer.document.getBottomMargin() * scale;

			pageTitle = viewer.document.getTitle();			

			reportData.getPageSetup().setMarginLeft(marginLeft);
			reportData.getPageSetup().setMarginTop(marginTop);
			// Body size is page minus both margins: width 600 with left 20 and right 30 gives a
			// body width of 550.
			reportData.getPageSetup().setBodyWidth(pageWidth - marginRight - marginLeft);
			reportData.getPageSetup().setBodyHeight(pageHeight - marginBottom - marginTop);

			//redefine
			reportData.getPageSetup().setPaperSize(viewer.document.getPaperSize());
			reportData.getPageSetup().setOrientation(viewer.document.getOrientation());
		}
		else {
			PageSetup pageSetup = reportData.getPageSetup();

			String pageOrient = pageSetup.getOrientation();

			marginLeft = pageSetup.getMarginLeft() * scale;
			marginTop = pageSetup.getMarginTop() * scale;

			// Only the exact string "Portrait" keeps paper width and height. Null or any other
			// orientation swaps them, so 210 by 297 paper exports 297 wide and 210 high.
			if (pageOrient!=null && pageOrient.equals("Portrait"))
			{
				pageWidth = pageSetup.getPaperWidth() * scale;
				pageHeight = pageSetup.getPaperHeight() * scale;
			}
			else
			{
				pageWidth = pageSetup.getPaperHeight() * scale;
				pageHeight = pageSetup.getPaperWidth() * scale;
			}

			marginRight = pageSetup.getMarginRight() * scale;
			marginBottom = pageSetup.getMarginBottom() * scale;

			pageTitle = pageSetup.getTitle();

		}
	}

	/**
	 *
	 * @param rptData 리포트폼 정보를 사용자 정보와 함께 전달한다.
	 * @return 생성된 UbiDocument, 실패한 경우 null
	 */
	public final UbiDocument createDocument(EvalContext rptData) {

		// Builds a whole URF document in memory: it loads data, paginates, then reads page size
		// and margins from the page setup without scaling. Any exception, the page limit included,
		// is logged with code ER0811 and null is returned.
		UbiDocument doc = null;

		try {

			reportData = rptData;
 
			resetTotalPages();
			this.loadData();
			calculatePages();
			exportType = "URF";

			PageSetup pageSetup = reportData.getPageSetup();
			marginLeft = pageSetup.getMarginLeft();
			marginTop = pageSetup.getMarginTop();
			pageWidth = pageSetup.getPageWidth();
			pageHeight = pageSetup.getPageHeight() ;
			marginRight = pageSetup.getMarginRight();
			marginBottom = pageSetup.getMarginBottom();
			pageTitle = pageSetup.getTitle();

			reportData.layoutType = 17;
			// Pages are reset after the counting pass so the URF exporter draws from the first
			// page again under layoutType 17.
			reportData.getLayout().resetPages(reportData);
			doc = new UrfExporter(viewer, frame, rptData, 1, totalPages, pageWidth, pageHeight, marginRight, marginBottom, 	marginLeft, 	marginTop, 	scale, exportType).makeDocument();
			doc.setTitle(pageTitle);

		} catch (Exception e) {
			message = "ER0811#Unknown error occurred while creating urf file";
			if ("".equals(viewer.logId)) {
				e.printStackTrace();
			} else {
				StringBuffer logBuffer = new StringBuffer();
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[E]"+viewer.logPrefix+"[MAKE DOCUMENT] > EXCEPTION : " + message + " - " + e.getMessage());
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}          
		}

		return doc;
	}

	/**
	 * 리포트를 스트림 방식의 URF로 출력하고 누적 페이지 수를 반환한다.
	 *
	 * @return pCount에 이번 리포트의 페이지 수를 더한 값
	 * @throws PageLimitException 페이지 갯수 에러가 발생할 경우.
	 */
	public final int exportStream(EvalContext rptData, int exportCount, int streamCount, int pCount)  throws PageLimitException{
		// Same steps as createDocument, but the URF is streamed in viewer.streamType. The return
		// value is pCount plus this report's pages, so 5 earlier and 12 here give 17. It is
		// returned even after a logged failure; only PageLimitException reaches the caller.
		StringBuffer logBuffer = new StringBuffer();
		try {
			reportData = rptData;
			resetTotalPages();
			this.loadData();
			calculatePages();
			exportType = "URF";

			PageSetup pageSetup = reportData.getPageSetup();
			marginLeft = pageSetup.getMarginLeft();
			marginTop = pageSetup.getMarginTop();
			pageWidth = pageSetup.getPageWidth();
			pageHeight = pageSetup.getPageHeight() ;
			marginRight = pageSetup.getMarginRight();
			marginBottom = pageSetup.getMarginBottom();
			pageTitle = pageSetup.getTitle();

			reportData.layoutType = 17;
			reportData.getLayout().resetPages(reportData);

			UrfExporter worker = new UrfExporter(viewer,frame, reportData, 1, totalPages, pageWidth, pageHeight, marginRight, marginBottom, marginLeft, marginTop, scale, viewer.streamType);
			worker.exportStream(rptData, exportCount, streamCount, pCount);

			// The page count in the .xml file is rewritten only when streamType has no G in either
			// case and exportCount is above zero.
			if (viewer.streamType.toUpperCase().indexOf('G')==-1 && exportCount>0) {
				
				String exportFileName = viewer.exportFileName;
				// The .xml name replaces the export file's extension, so "out.urf" gives
				// "out.xml".
				int index = exportFileName.lastIndexOf(".");
				String rawName = exportFileName.substring(0, index);
				String xmlFileName = rawName + ".xml";

				RandomAccessFile rf = null;

				try {
					if (xmlFileName != null && !"".equals(xmlFileName)) {
						rf = new RandomAccessFile(xmlFileName, "rw");
						rf.readLine();

						// seekPos is the start of the second line. Adding the offset of
						// "pagecount=" within that line addresses the text in the file for an
						// in-place overwrite.
						long seekPos = rf.getFilePointer();

						String secondLine = rf.readLine();

						String pageString = "pagecount=";
						int index2 = secondLine.indexOf(pageString);

						// Only the first 20 bytes of buffer are written: the 10 characters of
						// "pagecount=" and the first 10 of the quoted count as padded by
						// StrUtil.rpad, for example pagecount="17" followed by padding.
						String finalPage = "\"" + (pCount + totalPages) + "\"";
						String buffer = pageString + StrUtil.rpad(finalPage, 20);
						rf.seek(seekPos + index2);
						rf.write(buffer.getBytes(), 0, 20);
					}
				} catch (Exception e) {
					message = "ER0809#Error updating page-count [MultiReport]";
					if ("".equals(viewer.logId)) {
						System.out.println(message);
					} else {
						logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[MAKE STREAM_DOCUMENT] > EXCEPTION : " + message + " - " + e.getMessage());
						ReportLog.log(logBuffer);
						logBuffer.setLength(0);
					}
					// The error is logged and message is then cleared, so a failed count update
					// does not remain as this call's error.
					message = "";
				} finally {
					if (rf != null) {
						try {
							rf.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}

			}
		} catch (PageLimitException ne) {
			// The page limit is passed on unchanged. Any other exception keeps an error code
			// already set, or gets ER0810, and is only logged.
			throw ne;
		} catch (Exception e) {
			if ("".equals(message)) {
				message = "ER0810#Unknown error occurred while creating urf file";
			}
			if ("".equals(viewer.logId)) {
				e.printStackTrace();
			} else {
				logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[MAKE STREAM_DOCUMENT] > EXCEPTION : " + message + " - " + e.getMessage());
				ReportLog.log(logBuffer);
				logBuffer.setLength(0);
			}
		}

		return pCount + totalPages;

	}

	/**
	 *
	 * @param reason 사용하지 않는다.
	 * @param extension 출력형식을 지정한다.
	 * @param mode 사용하지 않는다.
	 * @throws ExportException 출력 포맷 에러가 발생할 경우.
	 * @throws IOException 파일 입출력 에러.
	 * @throws InterruptedException
	 */
	public final void exportAllPages(int reason, String extension, String mode) throws ExportException, java.io.IOException, InterruptedException {

		// Exports pages 1 to totalPages at scale 1. totalPages must already hold the page count,
		// or the range ends at 0.
		scale = 1;

		exportType = extension;

		startPage = 1;
		endPage = totalPages;

		applyPageSettings();
		
		finishExport();
	}

	/**
	 *
	 * @param from 시작페이지를 지정한다.
	 * @param to 끝페이지를 지정한다.
	 * @param extension 출력형식을 지정한다.
	 * @param mode 사용하지 않는다.
	 * @throws ExportException 출력 포맷 에러가 발생할 경우.
	 * @throws IOException 파일 입출력 에러.
	 * @throws InterruptedException
	 */
	public final void exportPages(int from, int to, String extension, String mode)
	throws ExportException, java.io.IOException, InterruptedException {

		// Like exportAllPages but with the caller's range, taken as given and not checked against
		// totalPages.
		scale = 1;

		exportType = extension;

		startPage = from;
		endPage = to;

		applyPageSettings();
		finishExport();

	}

	/**
	 * 기 생성된 화면을 Export한다.
	 * @throws ExportException 출력 포맷 에러가 발생할 경우.
	 * @throws PageLimitException 페이지 갯수 에러가 발생할 경우.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public final void exportTo(EvalContext rptData, int reason, String extension)
	throws ExportException, PageLimitException, java.io.IOException, InterruptedException {
		// Passes mode "D"; the export steps here pass the mode along but never read it.
		exportWithFormat(rptData, reason, extension, "D");
	}


	public final void exportWithFormat(EvalContext rptData, int reason, String extension, String mode)
	throws ExportException, PageLimitException, java.io.IOException, InterruptedException {
		// The viewer's reportForm points at the clone during export, so loading and pagination
		// change the clone, not the caller's form.
		StringBuffer logBuffer = new StringBuffer();
		try {
		    //setData가 필요하기 때문에 Clone을 만든다.
		    reportData = (EvalContext)rptData.clone();
		    
		    EvalContext originalForm = viewer.reportForm;
		    viewer.reportForm = reportData;
		    
		    // URF파일이면서 document에 pageTitle등 settings가 설정되어있다면
		    if (viewer.isURF && viewer.document != null) {
		    	// A loaded URF document supplies the page count, so no data is loaded and no pages
		    	// are calculated. A page range is used only when both viewer bounds are above 0.
		    	totalPages = reportData.totalPage = viewer.document.getPageCount();
		    	
		    	if (viewer.exportPageFrom > 0 && viewer.exportPageTo > 0) {
		    		exportPages(viewer.exportPageFrom, viewer.exportPageTo, extension, mode);
		    	}
		    	else
		    		exportAllPages(viewer.document.getReason(), extension, mode);
		    }
		    else {
		    	// URFIPA without chart images skips loading and calculation. totalPages then keeps
		    	// whatever value this instance held before, and that value becomes the last page
		    	// exported.
		    	if (!extension.equalsIgnoreCase("URFIPA") || viewer.exportChartImage) {
			    	if ("".equals(viewer.logId) && viewer.isDebug) {
			    		System.out.println("initPrint()");
			    	}
			    	//Step 1 : Data 로딩 작업
			    	
			    	resetTotalPages();

			    	if ("".equals(viewer.logId) && viewer.isDebug) {
			    		System.out.println("setData()");
			    	}
			    	loadData();
			    	if ("".equals(viewer.logId) && viewer.isDebug) {
			    		System.out.println("setData() END");
			    	}

			    	// HTML_NO switches the layout mode after loading and before pagination, so the
			    	// counting pass already uses that mode.
			    	if (extension.equalsIgnoreCase("HTML_NO")){
			    		reportData.getLayout().setLayoutMode(90000000);
			    	}
			    	

			    	//Step 2 : Data 이용 Page 분할 작업
			    	if ("".equals(viewer.logId) && viewer.isDebug) {
			    		System.out.println("calcPage()");
			    	}
			    	logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]CalcPage - START");
			    	ReportLog.log(logBuffer);
			    	logBuffer.setLength(0);
			    	// With asyncLoad the pass is skipped, so totalPages stays 0 from
			    	// resetTotalPages and exportAllPages exports up to page 0.
			    	if (!viewer.asyncLoad)
			    		calculatePages();
			    	logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]CalcPage - END");
			    	ReportLog.log(logBuffer);
			    	logBuffer.setLength(0);
			    	if ("".equals(viewer.logId) && viewer.isDebug) {
			    		System.out.println("calcPage() END");
			    	}
		    	}
		    	
		    	exportAllPages(reason, extension, mode);
		    }
		    
		    // The viewer's original form is restored except for URFIPA with chart images, where
		    // the clone stays in viewer.reportForm. When an exception leaves the try block, the
		    // restore does not happen.
		    if (!extension.equalsIgnoreCase("URFIPA")
			    	|| (extension.equalsIgnoreCase("URFIPA")
			    	  && !viewer.exportChartImage))
		    	viewer.reportForm = originalForm;
		    
		} catch (Exception ie) {
			   if ("".equals(viewer.logId)) {
				   System.out.println(ie.getMessage());
			   } else {
				   logBuffer.append(ReportLog.format(viewer.logId,"UBIVIEWLIB")).append("[I]"+viewer.logPrefix+"[START EXPORT] > EXCEPTION : " + ie.getMessage());
				   ReportLog.log(logBuffer);
				   logBuffer.setLength(0);
			   }
			   throw ie;
		}
	}

	/**
	 * Export 위한 최종 처리 작업을 한다
	 * 
	 * @throws ExportException	출력 포맷 에러가 발생할 경우.
	 * @throws java.io.IOException	I/O 에러.
	 */
	private void finishExport() throws ExportException, java.io.IOException, InterruptedException {

		// Non-URF forms are reset so the exporter draws from the first page again after the
		// counting pass.
		if (!viewer.isURF)
			reportData.getLayout().resetPages(reportData);

		createExporter();

		// The URF exporter writes its output itself; every other type hands its layout type and the
		// page range its exporter took (from 1 for the _NO and DATA types) to the viewer, which writes the file.
		if (reportData.layoutType != 17 )
			viewer.exportToFile(reportData.layoutType, viewer.exportFileName, exporter.startPage, exporter.endPage);
	}

	/**
	 * Excel, PDF, RTF, Text, Html 등 출력 형식에 맞는 Exporter를 생성한다.
	 * 그리고 처리작업을 호출한다.
	 * 
	 * @throws ExportException 출력 포맷 에러가 발생할 경우.
	 * @throws IOException	I/O 에러.
	 * @throws InterruptedException
	 */
	public final void createExporter() throws ExportException, java.io.IOException, InterruptedException{


		// URFIPA without chart images keeps the previous exporter here, but the URF branch below
		// matches URFIPA and builds a new one anyway.
		if (!exportType.equalsIgnoreCase( "URFIPA") )
			exporter = null;
		if (exportType.equalsIgnoreCase( "URFIPA" ) && viewer.exportChartImage)
			exporter = null;
		
		if (exportType.equalsIgnoreCase( "Image" ) ) {
			reportData.layoutType = 2;
			exporter = new ImageExporter (viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);

		} else if (exportType.equalsIgnoreCase( "PDF" ) ) {
			reportData.layoutType = 3;
			exporter = new PdfExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Hwp" ) ) {
			reportData.layoutType = 19;
			exporter = new HwpExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Hml" ) ) {
			reportData.layoutType = 24;
			exporter = new HmlExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Pptx" ) ) {
			reportData.layoutType = 23;
			exporter = new PptxExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Odp" ) ) {
			reportData.layoutType = 32;
			exporter = new OdpExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Docx" ) ) {
			reportData.layoutType = 25;
					exporter = new DocxExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType, tableFixed);
		} else if (exportType.equalsIgnoreCase( "Odt" ) ) {
				reportData.layoutType = 29;
						exporter = new OdtExporter( viewer, frame, reportData, startPage, endPage,
								pageWidth, pageHeight,
								marginRight, marginBottom,
								marginLeft, marginTop,
								scale,
								exportType);
		} else if (exportType.equalsIgnoreCase( "Rtf" ) ) {
			reportData.layoutType = 22;
			exporter = new RtfExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Excel" ) ) {
			// Each multiple run becomes one output page, so the range is mapped through countPages
			// and the width grows by the longest run. With multiples [-2,3,-1], pages 1 to 6
			// become 1 to 4, width 600 becomes 1800, and crosstabs are stretched to that width.
			reportData.layoutType = 4;
			
			if (!viewer.isURF) {
				int multiple = maxMultiplier(reportData.multiples);
				if (multiple > 1) {
					pageWidth = pageWidth * multiple;
					adjustCrosstabs(reportData, pageWidth);			
				}
				
				startPage = countPages(startPage, reportData.multiples);
				endPage = countPages(endPage, reportData.multiples);
			}

			exporter = new ExcelExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType, adjustPage);
		} else if (exportType.equalsIgnoreCase( "EXCEL_NO") 
				|| exportType.equalsIgnoreCase( "Excel_NO_FOR" ) 
				|| exportType.equalsIgnoreCase( "EXCEL_NO_OMIT") 
				|| exportType.equalsIgnoreCase( "EXCEL_NO_OMIT_FOR" ) ) {
			// The Excel _NO types use one tall page: height times the output page count, width
			// times the longest run. With [-2,3,-1], 6 pages, height 800 and width 600 this gives
			// 3200 by 1800, and applyLayout then sets the last page to the section count plus one.
			reportData.layoutType = 5;
			if (exportType.equalsIgnoreCase( "Excel_NO_FOR" ))
				reportData.layoutType = 6;
			else if (exportType.equalsIgnoreCase( "EXCEL_NO_OMIT" ))
				reportData.layoutType = 10;
			else if (exportType.equalsIgnoreCase( "EXCEL_NO_OMIT_FOR" ))
				reportData.layoutType = 11;
			int multiple = maxMultiplier(reportData.multiples);

			int multipleCount = countPages(reportData.totalPage ,reportData.multiples);
			pageHeight =  pageHeight * multipleCount;
			pageWidth = pageWidth * multiple;

			endPage = applyLayout(reportData, pageWidth, pageHeight);
			
			// Whatever range the caller asked for, this exporter gets pages 1 to the value
			// applyLayout returned.
			exporter = new ExcelExporter( viewer, frame, reportData, 1, endPage,
					pageWidth, pageHeight,
					marginRight, marginBottom,
					marginLeft, marginTop,
					scale,
					exportType, adjustPage);
		} else if (exportType.equalsIgnoreCase( "Ods")) {
			reportData.layoutType = 30;
			
			if (!viewer.isURF) {
				int multiple = maxMultiplier(reportData.multiples);
				if (multiple > 1) {
					pageWidth = pageWidth * multiple;
					adjustCrosstabs(reportData, pageWidth);			
				}
				
				startPage = countPages(startPage, reportData.multiples);
				endPage = countPages(endPage, reportData.multiples);
			}

			exporter = new OdsExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase( "Ods_no")) {
			reportData.layoutType = 31;
			int multiple = maxMultiplier(reportData.multiples);

			int multipleCount = countPages(reportData.totalPage ,reportData.multiples);
			pageHeight =  pageHeight * multipleCount;
			pageWidth = pageWidth * multiple;

			endPage = applyLayout(reportData, pageWidth, pageHeight);
			exporter = new OdsExporter( viewer, frame, reportData, 1, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
			
		} else if (exportType.equalsIgnoreCase( "Text" ) ) {
			// Text maps the range through countPages even for URF input, unlike Excel, Ods and
			// Excel_xml.
			reportData.layoutType = 7;
			
			int multiple = maxMultiplier(reportData.multiples);
			if (multiple > 1) {
				pageWidth = pageWidth * multiple;
				adjustCrosstabs(reportData, pageWidth);		
			}
			
			startPage = countPages(startPage, reportData.multiples);
			endPage = countPages(endPage, reportData.multiples);

			exporter = new TextExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if (exportType.equalsIgnoreCase("EXCEL_TEXT_NO") 
				|| exportType.equalsIgnoreCase("EXCEL_TEXT_NO_OMIT") 
				|| exportType.equalsIgnoreCase("TEXT_NO")
				|| exportType.equalsIgnoreCase("TEXT_NO_OMIT")) {

			// The four text _NO names share the tall-page sizing of the Excel _NO types; only
			// layoutType differs (13, 14, 8 or 16).
			reportData.layoutType = 13;
			if (exportType.equalsIgnoreCase("EXCEL_TEXT_NO_OMIT")) {
				reportData.layoutType = 14;
			}
			else if (exportType.equalsIgnoreCase("TEXT_NO")) {
				reportData.layoutType = 8;
			}
			else if (exportType.equalsIgnoreCase("TEXT_NO_OMIT")) {
				reportData.layoutType = 16;
			}			
			
			int multiple = maxMultiplier(reportData.multiples);

			int multipleCount = countPages(reportData.totalPage ,reportData.multiples);
			pageHeight =  pageHeight * multipleCount;
			pageWidth = pageWidth * multiple;

			endPage = applyLayout(reportData, pageWidth, pageHeight);
			exporter = new TextExporter( viewer, frame, reportData, 1, endPage,
					pageWidth, pageHeight,
					marginRight, marginBottom,
					marginLeft, marginTop,
					scale,
					exportType);	
		}
		
		else if (exportType.equalsIgnoreCase("EXCEL_DATA") 
				|| exportType.equalsIgnoreCase("TEXT_DATA")
				|| exportType.equalsIgnoreCase("DATA")) {
			
			reportData.layoutType = 15;	
			
			// DATA is renamed TEXT_DATA, so the exporter receives only EXCEL_DATA or TEXT_DATA.
			if (exportType.equalsIgnoreCase("TEXT_DATA")
					|| exportType.equalsIgnoreCase("DATA")) {
				exportType = "TEXT_DATA";
				reportData.layoutType = 9;
			}
			
			// Data-only output has no page geometry: one page, with all sizes and margins zero.
			// The layout makes that page one long page (as HTML_NO), so it holds the main part whole.
			endPage = 1;
			reportData.getLayout().setLayoutMode(90000000);
			pageWidth = 0;
			pageHeight = 0;
			marginRight = 0;
			marginBottom = 0;
			marginLeft = 0;
			marginTop = 0;

			exporter = new TextExporter( viewer, frame, reportData, 1, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		} else if ( exportType.equalsIgnoreCase( "URF" ) || 
				exportType.equalsIgnoreCase( "URFI" ) ||
				exportType.equalsIgnoreCase( "URFP" ) ||
				exportType.equalsIgnoreCase( "URFIP" ) ||
				exportType.equalsIgnoreCase( "URFA" ) ||
				exportType.equalsIgnoreCase( "URFIA" ) ||
				exportType.equalsIgnoreCase( "URFPA" ) ||
				exportType.equalsIgnoreCase( "URFIPA" ) ||
				exportType.equalsIgnoreCase( "URFIGA") ||
				exportType.equalsIgnoreCase( "URFIPGA" ) ||
				exportType.equalsIgnoreCase( "URFDRM" ) ||
				exportType.equalsIgnoreCase( "URFMARKANY") ) {
			reportData.layoutType = 17;
			exporter = new UrfExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);			
		} else if ( exportType.equalsIgnoreCase( "HTML" ) ) {
			reportData.layoutType = 20;
					exporter = new HtmlExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		}
		
		else if ( exportType.equalsIgnoreCase( "HTML_NO") || exportType.equalsIgnoreCase("HTML_HANDY")) {
			// HTML_HANDY is handled exactly as HTML_NO, with the same layoutType and exporter.
			reportData.layoutType = 21;
					exporter = new HtmlExporter( viewer, frame, reportData, startPage, endPage,
							pageWidth, pageHeight,
							marginRight, marginBottom,
							marginLeft, marginTop,
							scale,
							exportType);
		}
		
		 else if (exportType.equals( "Excel_xml") ) {
			 // "Excel_xml" is compared case-sensitively, as is "Excel_xml_no", while
			 // "Excel_xml_no_omit" ignores case.
			 reportData.layoutType = 26;
			 
				if (!viewer.isURF) {
					int multiple = maxMultiplier(reportData.multiples);
					if (multiple > 1) {
						pageWidth = pageWidth * multiple;
						adjustCrosstabs(reportData, pageWidth);			
					}
					
					startPage = countPages(startPage, reportData.multiples);
					endPage = countPages(endPage, reportData.multiples);
				}
			 
			 exporter = new ExcelXmlExporter( viewer, frame, reportData, startPage, endPage,
					 	pageWidth, pageHeight,
						marginRight, marginBottom,
						marginLeft, marginTop,
						scale,
						exportType, adjustPage);
		 } else if (exportType.equals( "Excel_xml_no") || exportType.equalsIgnoreCase( "Excel_xml_no_omit" )) {
			 
			 reportData.layoutType = 27;
			 if (exportType.equalsIgnoreCase( "Excel_xml_no_omit" ))
				 reportData.layoutType = 28;
			 
			 int multiple = maxMultiplier(reportData.multiples);

			 int multipleCount = countPages(reportData.totalPage ,reportData.multiples);
			 pageHeight =  pageHeight * multipleCount;
			 pageWidth = pageWidth * multiple;

			 endPage = applyLayout(reportData, pageWidth, pageHeight);
			 
			 exporter = new ExcelXmlExporter( viewer, frame, reportData, 1, endPage,
					 	pageWidth, pageHeight,
						marginRight, marginBottom,
						marginLeft, marginTop,
						scale,
						exportType, adjustPage);
			 
		}

		// exporter is null when no branch matched the type: a format error.
		if (exporter == null)
			throw new ExportException("Export type " + exportType + " is not supported");
		exporter.export();
	}


		
	/**
	 * multiple 배열을 기준으로 지정한 페이지까지 출력될 페이지 수를 계산한다.
	 * @param startPage 기준 페이지를 전달한다.
	 * @param multiple multiple값을 가진 배열을 전달한다.
	 * @return int
	 */
	public final static int countPages(int startPage, int[] multiple){
		// Maps a page number from the counting pass to its output page, once each positive
		// multiples entry has collapsed into one page. With [-2,3,-1], page 4 gives 3 and page 6
		// gives 4. A page past the end gives the last output page, here 4, and an empty array
		// gives 0.
		int totalCount = 0 ;
		int count = 0;
		int lastCount = 0;

		int i1 = 0;

		// Each entry before the one holding startPage adds its full size if negative, or 1 if
		// positive. The holding entry adds startPage minus the pages before it when ordinary, or 1
		// for its run.
		while (i1 < multiple.length) {
			if (multiple[i1] < 0) {
				count = count + (-multiple[i1]);
			} else {
				totalCount++;
				count = count + multiple[i1];
			}

			if (startPage > count) {
				if (multiple[i1] < 0) {
					totalCount += -multiple[i1];
				}
				lastCount = count;
			}
			else {
				if (multiple[i1] < 0) {
					totalCount += (startPage-lastCount);
				}
				break;
			}
			i1++;
		}

		return totalCount;
	}

	/**
	 * Multiple값에서 최고값 반환.
	 * @param multiple 멀티플값을 가진 배열을 전달한다.
	 * @return int
	 */
	public final static int maxMultiplier( int[] multiple ){
		// The result starts at 1, so entries for ordinary pages, all negative, never raise it;
		// [-2,3,-1] gives 3, and an array with no runs gives 1.
		int max = 1;

		for(int i=0; i<multiple.length; i++){
			if (max < multiple[i]) {
				max = multiple[i];
			}
		}
		return max;
	}

	// 메인 페이지 영역의 단일 항목 크기를 전체 너비/높이에 맞추고 섹션 수 + 1을 반환한다.
	// The layout then breaks its pages at that height: the main part and each section take one page.
	private int applyLayout(EvalContext rptData, double width, double height){
		// Body height is the full height minus the top and bottom margins, so 3200 with margins 20
		// and 30 gives 3150.
		rptData.getPageSetup().setBodyHeight(height - marginTop - marginBottom);

		int cnt = 1;

		// Only a main portion or section holding exactly one item is resized. A crosstab gets
		// width and height measured from its own x and y to the given edges, and any other item
		// gets only height; with height 3200 and y 40 the item becomes 3160 high.
		BandList dbandlist = rptData.getLayout().getPortion("MP");

		if (dbandlist.getItemCount() == 1) {      
			Drawable tempDrawable = dbandlist.getItem(0);

			if (tempDrawable.getType().equals("CROSSTAB"))
			{
				tempDrawable.setWidth((int)width - tempDrawable.getX());
				tempDrawable.setHeight((int)height - tempDrawable.getY());
			}
			else
			{
				tempDrawable.setHeight((int)height - tempDrawable.getY());
			}
		}

		// Each section adds one to the count returned, which callers use as the last page.
		for (int i2 = 0; i2 < dbandlist.getSectionCount(); i2++) {  
			cnt ++;
			PageSection dsect = dbandlist.getSection(i2);

			if (dsect.getItemCount() == 1) {   

				Drawable tempDrawable = dsect.getItem(0);
				if (tempDrawable.getType().equals("CROSSTAB"))
				{
					tempDrawable.setWidth((int)width - tempDrawable.getX());
					tempDrawable.setHeight((int)height - tempDrawable.getY());
				}
				else
				{
					tempDrawable.setHeight((int)height - tempDrawable.getY());
				}
			}
		}
		
		return cnt;
	}
	
	// 메인 페이지 영역과 멀티리포트 안의 크로스탭 너비를 지정한 너비에 맞춘다.
	private void adjustCrosstabs(EvalContext rptData, double width){
		// Stretches every crosstab so it ends at the given width. This covers the main portion's
		// items, the items inside each MDC band and its sections, and the same within each main
		// section; a crosstab at x 50 with width 1800 gets width 1750. Items of other types keep
		// their size.
		BandList dbandlist = rptData.getLayout().getPortion("MP");

		for (int i1 = 0; i1 < dbandlist.getItemCount(); i1++) {      
			Drawable tempDrawable = dbandlist.getItem(i1); 

			if (tempDrawable.getType().equals("CROSSTAB")) {
				tempDrawable.setWidth((int)width - tempDrawable.getX());
			}
			else if (tempDrawable.getType().equals("MDC")) {
				
				MdcReport tempBands = (MdcReport)tempDrawable;
				
				for (int i2 = 0; i2 < tempBands.getBandCount(); i2++) {
					BandList multiSect = tempBands.getBand(i2);
					
					for (int i3 = 0; i3 < multiSect.getItemCount() ; i3++) {
						Drawable tempMultiDraw = multiSect.getItem(i3);     			
			 			if (tempMultiDraw.getType().equals("CROSSTAB")) {
			 				tempMultiDraw.setWidth((int)width - tempMultiDraw.getX());
			 			}
					}
					
					for (int i3 = 0; i3<multiSect.getSectionCount() ; i3++) {
						PageSection partition = multiSect.getSection(i3);

						for(int i4 = 0; i4 < partition.getItemCount(); i4++) {
				 			Drawable tempGroupDrawable = partition.getItem(i4);

				 			if (tempGroupDrawable.getType().equals("CROSSTAB")) {
				 				tempGroupDrawable.setWidth((int)width - tempGroupDrawable.getX());
				 			}				
				 		}
					}					
				}
			}
		}

		// Repeats the search for items in each section of the main portion, including MDC bands
		// found there.
		for (int i2 = 0; i2 < dbandlist.getSectionCount(); i2++) {  
			PageSection dsect = dbandlist.getSection(i2);
			
			for (int i3 = 0; i3 < dsect.getItemCount(); i3++) {
				Drawable tempDrawable = dsect.getItem(i3);
				
				if (tempDrawable.getType().equals("CROSSTAB")) {
					tempDrawable.setWidth((int)width - tempDrawable.getX());
				}
				else if (tempDrawable.getType().equals("MDC")) {					
					MdcReport tempBands = (MdcReport)tempDrawable;					
				
					for (int i4 = 0; i4 < tempBands.getBandCount(); i4++) {
						BandList multiSect = tempBands.getBand(i4);
						
						for (int i5 = 0; i5 < multiSect.getItemCount() ; i5++) {
							Drawable tempMultiDraw = multiSect.getItem(i5);     			
				 			if (tempMultiDraw.getType().equals("CROSSTAB")) {
				 				tempMultiDraw.setWidth((int)width - tempMultiDraw.getX());
				 			}
						}
						
						for (int i5 = 0; i5<multiSect.getSectionCount() ; i5++) {
							PageSection partition = multiSect.getSection(i5);

							for(int i6 = 0; i6 < partition.getItemCount(); i6++) {
					 			Drawable tempGroupDrawable = partition.getItem(i6);

					 			if (tempGroupDrawable.getType().equals("CROSSTAB")) {
					 				tempGroupDrawable.setWidth((int)width - tempGroupDrawable.getX());
					 			}				
					 		}
						}					
					}
				}
			}
		}
	}

	/**
	 * 메인 페이지 영역이 단일 항목으로 구성되고 멀티리포트 안에 크로스탭이 없는지 반환.
	 * @param rptData 리포트 구조를 가진 EvalContext 객체의 전달이 필요하다.
	 * @return boolean 조건을 만족하면 true
	 */
	public final static boolean isSinglePageReport(EvalContext rptData){
		// Returns false when the main portion or any of its sections holds more than one item, or
		// when any MDC among them has a crosstab in a band or band section. An empty portion
		// returns true.
		BandList dbandlist = rptData.getLayout().getPortion("MP");

		if (dbandlist.getItemCount() > 1) {
			return false;
		}

		for (int i1 = 0; i1 < dbandlist.getItemCount(); i1++) {      
			Drawable tempDrawable = dbandlist.getItem(i1); 

			if (tempDrawable.getType().equals("MDC")) {
				
				MdcReport tempBands = (MdcReport)tempDrawable;				
				
				for (int i2 = 0; i2 < tempBands.getBandCount(); i2++) {
					BandList multiSect = tempBands.getBand(i2);
					
					for (int i3 = 0; i3 < multiSect.getItemCount() ; i3++) {
						Drawable tempMultiDraw = multiSect.getItem(i3);     			
			 			if (tempMultiDraw.getType().equals("CROSSTAB")) {
			 				return false;
			 			}
					}
					
					for (int i3 = 0; i3<multiSect.getSectionCount() ; i3++) {
						PageSection partition = multiSect.getSection(i3);

						for(int i4 = 0; i4 < partition.getItemCount(); i4++) {
				 			Drawable tempGroupDrawable = partition.getItem(i4);

				 			if (tempGroupDrawable.getType().equals("CROSSTAB")) {
				 				return false;
				 			}				
				 		}
					}					
				}
			}
		}

		for (int i2 = 0; i2 < dbandlist.getSectionCount(); i2++) {  
			PageSection dsect = dbandlist.getSection(i2);
			if (dsect.getItemCount() > 1) {
				return false;
			}
			
			for (int i3 = 0; i3 < dsect.getItemCount(); i3++) {
				Drawable tempDrawable = dsect.getItem(i3);

				if (tempDrawable.getType().equals("MDC")) {
					
					MdcReport tempBands = (MdcReport)tempDrawable;
					
					for (int i4 = 0; i4 < tempBands.getBandCount(); i4++) {
						BandList multiSect = tempBands.getBand(i4);
						
						for (int i5 = 0; i5 < multiSect.getItemCount() ; i5++) {
							Drawable tempMultiDraw = multiSect.getItem(i5);     			
				 			if (tempMultiDraw.getType().equals("CROSSTAB")) {
				 				return false;
				 			}
						}
						
						for (int i5 = 0; i5<multiSect.getSectionCount() ; i5++) {
							PageSection partition = multiSect.getSection(i5);

							for(int i6 = 0; i6 < partition.getItemCount(); i6++) {
					 			Drawable tempGroupDrawable = partition.getItem(i6);

					 			if (tempGroupDrawable.getType().equals("CROSSTAB")) {
					 				return false;
					 			}				
					 		}
						}					
					}
				}
			}
		}
		return true;
	}

	/**
	 * 산출된 전체 페이지 수 반환.
	 * @return int 전체 페이지 수
	 */
	public final int getTotalPages() {
		// Zero until calculatePages finishes or a URF document supplies the count; it is reset to
		// zero at the start of each load.
		return totalPages;
	}

}
