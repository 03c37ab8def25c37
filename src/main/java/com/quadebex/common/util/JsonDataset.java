/*
 * Turns a JSON document into delimited text rows. A dotted path is walked from the root object,
 * arrays met along the way fan out to each of their elements, and each object reached at the last
 * path step becomes one row of string cells. Column names come from the "uds_def_columns" request
 * parameter, from a caller-supplied array, or from the keys of the first object found by the
 * header walk. All calls share the fields, and both header-finding methods reset rows, so headers
 * must be found before add or generate, as main does. getData or send then render the collected
 * rows.
 */
package com.quadebex.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * JSON 문자열에서 지정한 경로의 노드를 찾아 행/헤더 데이터로 변환하는 클래스
 */
public class JsonDataset {
	/**
	 * Each entry is a String[] whose cells follow uds_def_columns order; null until the first row
	 * is added and reset to null by every generate, add and header call.
	 */
	private ArrayList rows=null;
	/**
	 * Path split on nodeDelimiter, so "a.b" gives ["a","b"] and lastDepth 1.
	 */
	private String[] pathNodes=null;
	private int lastDepth=0;
	/**
	 * Keys whose values are read from each row object; its length fixes the length of every row.
	 */
	private String[] uds_def_columns=null;
	/**
	 * Assigned only in collectHeaders, so a header search that finds nothing keeps the previous
	 * names.
	 */
	private String[] headerNames=null;
	/**
	 * Placed in a regex after a backslash, so a single character such as "." is matched literally.
	 */
	private String nodeDelimiter = ".";
	
	public static final void main(String[] args) {
		String jsonStr = 
				"{\"test\" : [{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2985200}\r\n" + 
				",{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"신규채용\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2780600}\r\n" + 
				",{\"DLDT\":\"20200401\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":3113600}]\r\n" + 
				"}";
		
		JsonDataset DS = new JsonDataset();
		// Headers come from the first record only; the third record has no HIDDEN key, so its
		// HIDDEN cell becomes "" while YENBONG 3113600 becomes "3113600".
		DS.getHeaderNames(jsonStr, "test");
		DS.add(jsonStr, "test", DS.getHeaderNames());
		//-----------------------------------------------------
		System.out.println(DS.getData("^n", "^t"));
	} 
	
	/**
	 * Writes the same text as getData, one row per print call; a null writer writes nothing, and
	 * an exception is printed and stops the remaining rows.
	 */
	public final void send(JspWriter out, String lineDelim, String colDelim) {
		if (out==null) return;

		try {
			if (rows!=null && rows.size() > 0) {
				String[] cells=null;
				StringBuffer sb = null;
				StringBuffer oneRow=null;
				for (int i = 0; i < rows.size(); i++) {
					 cells = (String[])rows.get(i);
					 oneRow = new StringBuffer();
					 if (cells!=null && cells.length > 0) {
						 // Every cell is followed by colDelim, the last one included: cells
						 // "a","b" with "^t" and "^n" give "a^tb^t^n".
						 for(int j=0; j < cells.length; j++){
							 sb = new StringBuffer();
							 sb.append(cells[j]).append(colDelim);
							 oneRow.append(sb);
						 }
					 }
					 oneRow.append(lineDelim);
					 out.print(oneRow.toString());
				}
			} else {
				out.print("");
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates all rows into one string; with rows null or empty the result is "".
	 */
	public final String getData(String lineDelim, String colDelim) {
		String ret = "";
		
		try {
			if (rows!=null && rows.size() > 0) {
				String[] cells=null;
				StringBuffer sb = null;
				StringBuffer oneRow=null;
				
				for (int i = 0; i < rows.size(); i++) {
					 cells = (String[])rows.get(i);
					 oneRow = new StringBuffer();
					 if (cells!=null && cells.length > 0) {
						 for(int j=0; j < cells.length; j++){
							 sb = new StringBuffer();
							 sb.append(cells[j]).append(colDelim);
							 oneRow.append(sb);
						 }
					 }
					 oneRow.append(lineDelim);
					 ret += oneRow.toString();
				}
			} else {
				ret = "";
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public final void generate(HttpServletRequest request, String jsonStr, String fullNodePath) {
		rows = null;
		if (jsonStr != null) jsonStr = jsonStr.trim();
		if (fullNodePath != null) fullNodePath = fullNodePath.trim();
		if (request == null) return;
		if (StrUtil.isNull(jsonStr)) return;
		if (StrUtil.isNull(fullNodePath)) return;
		uds_def_columns = request.getParameterValues("uds_def_columns");
		
		// Without columns no rows are built, rows stays null and getData returns "".
		if (uds_def_columns == null || uds_def_columns.length < 1) return;
		try {
			pathNodes = fullNodePath.split("\\" + nodeDelimiter);
			if (pathNodes == null || pathNodes.length < 1) return;
			
			lastDepth = pathNodes.length - 1; //마지막 노드 인덱스
			JSONParser jsonParser = new JSONParser();
			// The root must be a JSON object; an array root or unparsable text throws, which the
			// catch below only prints.
			JSONObject rootNode = (JSONObject)jsonParser.parse(jsonStr);
			Object node = null;
			node = rootNode.get(pathNodes[0]); 
			if (node == null) return;
			
			// Depth 0 corresponds to pathNodes[0], the node just taken from the root.
			collect(node, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	public final void add(String jsonStr, String fullNodePath, String[] headerNames) {
		rows = null;
		if (jsonStr != null) jsonStr = jsonStr.trim();
		if (fullNodePath != null) fullNodePath = fullNodePath.trim();
		
		if (StrUtil.isNull(jsonStr)) return;
		if (StrUtil.isNull(fullNodePath)) return;
		// Stores the caller's array itself as the column list.
		this.uds_def_columns = headerNames;
		
		if (this.uds_def_columns == null || this.uds_def_columns.length < 1) return;
		try {
			pathNodes = fullNodePath.split("\\" + nodeDelimiter);
			if (pathNodes == null || pathNodes.length < 1) return;
			
			lastDepth = pathNodes.length - 1; //마지막 노드 인덱스
			JSONParser jsonParser = new JSONParser();
			JSONObject rootNode = (JSONObject)jsonParser.parse(jsonStr);
			Object node = null;
			node = rootNode.get(pathNodes[0]); 
			if (node == null) return;
			
			collect(node, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
			
	/**
	 * Descends one path step per call until depth reaches lastDepth; an array at any step is
	 * walked element by element, so path "a.b" with two objects under a, each holding three
	 * objects under b, yields six rows.
	 */
	private void collect(Object node, int depth) {
		if (node==null) return;
		JSONObject subJsonObj = null;
		JSONArray jsonArr=null;
		
		if (node instanceof JSONArray) {
			jsonArr = (JSONArray)node;
			for(int i = 0; i < jsonArr.size(); i++) {
				 	if (depth == lastDepth)	{
				 		addRow(jsonArr.get(i));
				 	} else if (depth < lastDepth) {
						// Elements before the last step must be JSON objects; otherwise a
						// ClassCastException reaches the caller's catch and rows already added are
						// kept.
						subJsonObj = (JSONObject)jsonArr.get(i);
						Object subNode = subJsonObj.get(pathNodes[depth + 1]);
						if (subNode != null) collect(subNode, depth + 1);
				 	}
			}
		} else {
			
			if (depth == lastDepth)  {
				addRow(node);
			} else {
				subJsonObj = (JSONObject)node;
				collect(subJsonObj.get(pathNodes[depth + 1]), depth + 1);
			}
		}
		
	}

	private void addRow(Object node) {
		if (node == null) return;
		if (rows == null) rows = new ArrayList();
		JSONObject subJsonObj = null;
		JSONArray jsonArr=null;
		// An array here means a row-level element is itself an array; each non-null object in it
		// becomes its own row.
		if (node instanceof JSONArray) {
			jsonArr = (JSONArray)node;
			for(int i=0; i < jsonArr.size(); i++) {
				if (jsonArr.get(i) == null) continue;
				String[] arr = toRow((JSONObject)jsonArr.get(i));
				if (arr!=null) {
					rows.add(arr);
				}
			}
		} else {
			subJsonObj = (JSONObject)node;
			String[] arr = toRow(subJsonObj);
			if (arr!=null) {
				rows.add(arr);
			}
		}
	}
	
	/**
	 * Builds one cell per column in uds_def_columns order, converting values by string
	 * concatenation.
	 */
	private String[] toRow(JSONObject subJsonObj) {
		if (subJsonObj == null) return null;
		if (StrUtil.isNull(subJsonObj.toString().trim())) return null;
		
		String[] arr = new String[uds_def_columns.length];
		int n = 0;
		Object cellValue=null;
		for(int i=0; i < uds_def_columns.length; i++) {
			
			// Both a missing key and a JSON null come back as null here and produce an empty cell.
			cellValue = subJsonObj.get(uds_def_columns[i]);
			if  (cellValue!=null) arr[n]="" + cellValue;
			else arr[n]="";
			n ++;
		}
		return arr;
	}
	
	/**
	 * Headers are written in their stored order, which is sorted only once getHeaderNames() has
	 * been called; with no headers a single "UnknownHeader" cell is written.
	 */
	public final void sendHeader(JspWriter out, String lineDelim, String colDelim) {
		if (out==null) return;
		
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			if (this.headerNames!=null && this.headerNames.length > 0) {
				 for(int j=0; j < this.headerNames.length; j++){
					 sb.append(this.headerNames[j]).append(colDelim);
				 }
				 sb.append(lineDelim);
			} else {
				 
				 sb.append("UnknownHeader").append(colDelim).append(lineDelim);
			 }
			out.print(sb.toString());
		} catch (Exception e) { 
			sb.append("UnknownHeader").append(colDelim).append(lineDelim);
			e.printStackTrace();
		}
	}
	
	/**
	 * @comment json String에서 fullNodePath로 json을 찾아 그 json의 key를 헤더로 구한다. request가 null이면 처리하지 않는다.
	 * @param request
	 * @param jsonStr
	 * @param fullNodePath
	 */
	public final void generateHeader(HttpServletRequest request, String jsonStr, String fullNodePath) {

		// Clearing rows here means calling this after add or generate discards the collected data.
		rows = null;
		if (jsonStr != null) jsonStr = jsonStr.trim();
		if (fullNodePath != null) fullNodePath = fullNodePath.trim();
		if (request == null) return;
		if (StrUtil.isNull(jsonStr)) return;
		if (StrUtil.isNull(fullNodePath)) return;
		try {
			pathNodes = fullNodePath.split("\\" + nodeDelimiter);
			if (pathNodes == null || pathNodes.length < 1) return;
			
			lastDepth = pathNodes.length - 1; //마지막 노드 인덱스
			JSONParser jsonParser = new JSONParser();
			JSONObject rootNode = (JSONObject)jsonParser.parse(jsonStr);
			Object node = null;
			node = rootNode.get(pathNodes[0]); 
			if (node == null) return;
			
			findHeaders(node, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	

	/**
	 * @comment json String에서 fullNodePath로 json을 찾아 그 json의 key가 header이므로 헤더를 찾는다.
	 * @param jsonStr
	 * @param fullNodePath
	 */
	public final void getHeaderNames(String jsonStr, String fullNodePath) {

		// Same reset as generateHeader, so this must precede add when both are used.
		rows = null;
		if (jsonStr != null) jsonStr = jsonStr.trim();
		if (fullNodePath != null) fullNodePath = fullNodePath.trim();

		if (StrUtil.isNull(jsonStr)) return;
		if (StrUtil.isNull(fullNodePath)) return;
		try {
			pathNodes = fullNodePath.split("\\" + nodeDelimiter);
			if (pathNodes == null || pathNodes.length < 1) return;
			
			lastDepth = pathNodes.length - 1; //마지막 노드 인덱스
			JSONParser jsonParser = new JSONParser();
			JSONObject rootNode = (JSONObject)jsonParser.parse(jsonStr);
			Object node = null;
			node = rootNode.get(pathNodes[0]); 
			if (node == null) return;
			
			findHeaders(node, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * @comment 헤더를 구할 노드를 찾는 recursive search (배열이면 첫 번째 요소만 사용)
	 * @param node
	 * @param depth
	 */
	private void findHeaders(Object node, int depth) {
		if (node==null) return;
		JSONObject subJsonObj = null;
		JSONArray jsonArr=null;
		
		if (node instanceof JSONArray) {
			jsonArr = (JSONArray)node;
			// Only the first element is inspected; an empty array gives no headers, and keys
			// present only in later elements never become columns.
			if (jsonArr.size() > 0) {
				 	if (depth == lastDepth)	{ 
						collectHeaders(jsonArr.get(0));
				 	} else  {
						subJsonObj = (JSONObject)jsonArr.get(0);
						Object subNode = subJsonObj.get(pathNodes[depth + 1]);
						if (subNode != null) findHeaders(subNode, depth + 1);
				 	}
			}
		} else {
			if (depth == lastDepth)  {
				collectHeaders(node);
			} else {
				subJsonObj = (JSONObject)node;
				findHeaders(subJsonObj.get(pathNodes[depth + 1]), depth + 1);
			}
		}
		
	}

	private void collectHeaders(Object node) {
		if (node == null) return;
		if (node instanceof JSONObject) {
			JSONObject subJsonObj = null;
			subJsonObj = (JSONObject)node;
			// json-simple's JSONObject is a HashMap, so key order here is unspecified.
			Set theKeySet = subJsonObj.keySet();
			int nSize = theKeySet.size();
			this.headerNames = new String[nSize];
			Iterator iter = theKeySet.iterator();
			String strKey="";
			int i=0;
			for (; i < nSize; i++) {
				if (iter.hasNext()) {
					strKey = (String)iter.next();
					this.headerNames[i] = strKey;
				} else {
					this.headerNames[i] = "";
				}
			}
		} else {
			System.out.println("### The value is not JSONObject ###");
		}
	}

	/**
	 * Affects only later splits, so it must be set before add, generate or a header call.
	 */
	public final void setNodeDelimeter(String nodeDelimiter) {
		this.nodeDelimiter = nodeDelimiter;
	}
	
	public final String[] getHeaderNames() {
		// Sorts the stored array in place, giving a stable column order that later sendHeader
		// calls also use; headerNames must already be set by a header search.
		Arrays.sort(this.headerNames);
		return this.headerNames;
	}
}
