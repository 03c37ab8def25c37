package com.quadebex.common.util;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 문자열을 원하는 포맷으로 화면에 보여줄 때 사용되는 기능을 모아놓은 클래스
 */
public class DisplayFormatUtil {
	/**
	 * 인스턴스 생성을 막기 위한 생성자
	 */
	private DisplayFormatUtil() {}
	
	/**
	 * 주어진 double값을 주어진 포맷으로 문자열로 변환.
	 * 
	 * @param val	입력값
	 * @param iFormat	마스크 (예: 0 or 00 또는 #(빈값을 보여주기위해서는 #를 사용))
	 * @return 포맷변환 문자열
	 */
	public static final String formatDecimal( double val, String iFormat)  {
		
		// Any exception, such as an invalid pattern or a null iFormat, leaves this empty string as
		// the result.
		String str = "";
		
		try {
			DecimalFormat df = new DecimalFormat(iFormat);    
		
			str  = df.format(val);	
			
			// Zero is never shown as DecimalFormat renders it. The mask decides whether it is
			// blank or the mask's own digits.
			if (val == 0) {
				int iPos = iFormat.indexOf(".");
				// A mask with no decimal point that ends in '#', such as "#,###", shows zero as an
				// empty string.
				if (iPos==-1 && iFormat.length() > 0 && iFormat.substring(iFormat.length()-1).equals("#")){
					str = "";
				} else if (iPos > -1  && iFormat.substring(iPos).indexOf("0")==-1 && iPos > 0 && iFormat.substring(iPos-1,iPos).equals("#")){
					str = "";
				} else {
					// In every other case the mask itself, minus commas and '#', becomes the text.
					// For example, "#,##0.00" gives "0.00".
					str = StringReplacer.replace(iFormat, ","	, "");
					str = StringReplacer.replace(str    , "#"	, "");
				}
			}
		} catch (Exception e) {
			str = "";
		}
		
		// A mask such as "#,##0." strips to "0.", which is shortened to "0" here.
		if (str.equals("0.")) {
			str = "0"; 
		}
			
		return str;
	}

	/**
	 * 숫자문자열을 주어진 포맷으로 문자열로 변환.
	 * 
	 * @param iVal	숫자문자열
	 * @param iFormat	마스크 (예: 0 or 00 또는 #(빈값을 보여주기위해서는 #를 사용))
	 * @return 포맷변환 문자열
	 */
	public static final String formatNumberString( String iVal, String iFormat)  {
		// Grouping commas are removed before parsing, so "1,234.5" becomes 1234.5.
		iVal 			= StringReplacer.removeChar(iVal,',');
		double dVal 	= 0;
		
		// Text that does not parse becomes 0, so it follows formatDecimal's zero rules and is
		// often shown blank.
		try {
			dVal = Double.valueOf(iVal).doubleValue();
		}  catch (Exception e) {
			dVal = 0;
		}
		
		return formatDecimal(dVal, iFormat);
	}

	/**
	 * 문자열을 수신된 포맷에 맞게 변환함
	 * 
	 * @param iVal	스트링
	 * @param iFormat	마스크 ( 예: -, 222-2, 22-2-2, 22-222-22, ....)
	 * @return 포맷변환 문자열
	 */
	public static final String formatGrouped( String iVal, String iFormat){
		// Only the length of each mask token matters, not its characters. For example, "222-2"
		// turns "12345" into "123-4", and characters past the mask's total length are dropped. A
		// value shorter than the mask throws StringIndexOutOfBoundsException.
		String step1 = "";
		// StringTokenizer skips empty tokens, so the mask "-" yields no tokens and an empty
		// result.
		StringTokenizer st = new StringTokenizer( iFormat, "-" );
		String step2 = "";
		
		int len = st.countTokens();
		
		for ( int i = 0; i < len; i ++) {

			step1 = st.nextToken();
			step2 += iVal.substring( 0, step1.length());
			step2 += "-";
			iVal = iVal.substring( step1.length(), iVal.length());

			//맨마지막 토근인경우에는 맨뒤에있는 "-"를 제거한다.
			if (i == len -1) { 
				// Removes the '-' added after the last group.
				step2 = step2.substring(0, step2.length() -1);
			}
		}
		
		return step2;
	}

	/**
	 * 국내 전화번호 포멧에 맞게 문자열 반환
	 * 
	 * @param iVal	전화번호
	 * @return 포맷변환 문자열
	 */
	public static final String formatPhoneNumber (String iVal) {

		StringBuffer sb = new StringBuffer();

		// Only values of 9 to 11 characters are reformatted; all others are returned unchanged.
		if (iVal.length() >= 9 && iVal.length() <= 11) {
			// The prefix "02" has two digits, and the middle part is whatever lies before the last
			// four. For example, "0212345678" becomes "02-1234-5678" and "021234567" becomes
			// "02-123-4567".
			if ( iVal.startsWith("02")) {
				sb.append(iVal.substring(0,2));
				sb.append("-");
				sb.append(iVal.substring(2,iVal.length()-4));
				sb.append("-");
				sb.append(iVal.substring(iVal.length()-4,iVal.length()));
				iVal = sb.toString();
			} else {
				// Other numbers use a three-digit prefix. A prefix not in this list is returned
				// unchanged. For example, "01012345678" becomes "010-1234-5678".
				String areaCodeStr = iVal.substring(0,3); 
				
				if ( areaCodeStr.equals("010") ||
					 areaCodeStr.equals("011") ||
					 areaCodeStr.equals("016") ||
					 areaCodeStr.equals("017") ||
					 areaCodeStr.equals("018") ||
					 areaCodeStr.equals("019") ||

					 areaCodeStr.equals("031") ||
					 areaCodeStr.equals("032") ||
					 areaCodeStr.equals("033") ||

					 areaCodeStr.equals("041") ||
					 areaCodeStr.equals("042") ||
					 areaCodeStr.equals("043") ||

					 areaCodeStr.equals("051") ||
					 areaCodeStr.equals("052") ||
					 areaCodeStr.equals("053") ||
					 areaCodeStr.equals("054") ||
					 areaCodeStr.equals("055") ||
					 
					 areaCodeStr.equals("061") ||
					 areaCodeStr.equals("062") ||
					 areaCodeStr.equals("063") ||
					 areaCodeStr.equals("064")) {
					sb.append(iVal.substring(0,3));
					sb.append("-");
					sb.append(iVal.substring(3,iVal.length()-4));
					sb.append("-");
					sb.append(iVal.substring(iVal.length()-4,iVal.length()));
					iVal = sb.toString();
				}
			}

		}

		return iVal;
	}
	
	/**
	 * 숫자를 한글숫자로 반환해주는 메소드<br>
	 * 단, 20자리를 초과하는 큰 수는 처리하지 않고 입력값을 그대로 반환함
	 * 
	 * @param numeral	입력값 숫자
	 * @return	한글로 바뀐 숫자
	 */
	public static final String toKoreanNumeral(String numeral) {
	
		// Each character is looked up as a single digit. Leading zeros add nothing, and "0" or ""
		// gives "".
		String koreanNumber   = "";
	
	    // chg = change number, unit // 입력 숫자, 한글 자릿수 단위
	    String chgNumeralCh = "";   // 입력숫자 한글
	    String chgUnit      = "";   // 한글단위 십~천
	
	    int    chgNumeralLen;       // 현재 자리 (끝에서부터의 자리수)
	
	    boolean isMan = false;      // 만
	    boolean isEok = false;      // 억
	    boolean isJo  = false;      // 조
	    boolean isKyong = false;    // 경
	
	    // 숫자 한 자리의 한글 표기
	    Hashtable<String, String> tableLen = new Hashtable<String, String>();
	    tableLen.put( "1", "일");
	    tableLen.put( "2", "이");
	    tableLen.put( "3", "삼");
	    tableLen.put( "4", "사");
	    tableLen.put( "5", "오");
	    tableLen.put( "6", "육");
	    tableLen.put( "7", "칠");
	    tableLen.put( "8", "팔");
	    tableLen.put( "9", "구");
	
	    // 자릿수 단위
	    Hashtable<String, String> tableUnitLen = new Hashtable<String, String>();
	    tableUnitLen.put( "1", "일");
	    tableUnitLen.put( "2", "십");
	    tableUnitLen.put( "3", "백");
	    tableUnitLen.put( "4", "천");
	    tableUnitLen.put( "5", "만");
	    tableUnitLen.put( "6", "억");
	    tableUnitLen.put( "7", "조");
	    tableUnitLen.put( "8", "경");
	
	    // Digits are read left to right, and chgNumeralLen is the position counted from the right,
	    // where 1 is the ones digit. For example, "12345" gives "일만이천삼백사십오", with a 1 written out
	    // even in front of a unit.
	    for(int i=0; i < numeral.length( ); i++){
	    	String chunk = numeral.substring( i, i+1); // 입력숫자 한자리
	        chgNumeralLen = numeral.length( ) - i;     // 현재자리
	
	        // 현재 자리 숫자가 '0'이 아닌경우
	        if( !chunk.equals( "0")){
	        	if( chgNumeralLen == 1) {
	        		// 일자리
	        		chgNumeralCh = tableLen.get( chunk);
	        		koreanNumber += chgNumeralCh;
	        	} else if( ( chgNumeralLen > 1) &&
	        			   ( chgNumeralLen <= 5)){
	            // 십 ~ 만
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit = tableUnitLen.get( chgNumeralLen + "");
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            
	        } else if( ( chgNumeralLen > 5     ) &&
	        		   ( chgNumeralLen <= 8    )){
	            // 십만 ~ 천만
	            chgNumeralCh = tableLen.get( chunk);
	            // Positions 6 to 8 reuse 십/백/천 through chgNumeralLen-4. isMan then records that
	            // this group has a digit, so 만 is still written when position 5 is zero.
	            chgUnit = tableUnitLen.get( ( chgNumeralLen-4) + "");
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            if( !isMan)
	            	isMan = true; // 만
	            
	        } else if( chgNumeralLen == 9 ) {
	            // 1억
	            chgNumeralCh = tableLen.get( chunk);
	            // Position 9 always takes its digit plus 억. Positions 10 to 12, 14 to 16 and 18 to
	            // 20 follow the same scheme as positions 6 to 8.
	            chgUnit      = tableUnitLen.get( "6"); // 억
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            
	        } else if( ( chgNumeralLen > 9   ) &&
	        		   ( chgNumeralLen  <= 12)){
	            // 십억 ~ 천억
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit = tableUnitLen.get( ( chgNumeralLen-8) + "");
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            if( !isEok)
	            	isEok = true; // 억
	            
	        } else if( chgNumeralLen == 13){
	            // 1조
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit      = tableUnitLen.get( "7"); // 조
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            
	        } else if( ( chgNumeralLen > 13  ) &&
	        		   ( chgNumeralLen <= 16)){
	            // 십조 ~ 천조
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit = tableUnitLen.get( ( chgNumeralLen-12) + "");
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            if( !isJo)
	            	isJo  = true;	// 조
	            
	        } else if( chgNumeralLen == 17){
	            // 1경
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit      = tableUnitLen.get( "8"); // 경
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            
	        } else if( ( chgNumeralLen >  17  ) &&
	        		   ( chgNumeralLen <= 20)){
	            // 십경 ~ 천경
	            chgNumeralCh = tableLen.get( chunk);
	            chgUnit = tableUnitLen.get( ( chgNumeralLen-16) + "");
	            koreanNumber += ( chgNumeralCh + chgUnit);
	            if( !isKyong)
	            	isKyong = true; // 경
	            
	        } else { // 20자리가 넘어가는 큰 수 처리 불능구간
	            // A nonzero digit above position 20 replaces the whole result with the input as
	            // given and ends the loop.
	            System.out.println( "자리수가 너무 큽니다.");
	            koreanNumber = numeral;
	            break;
	        }
	    } else {
	        // '0'인 자리는 숫자를 쓰지 않고, 만/억/조/경 자리이면 앞서 해당 단위 아래 숫자가 있었을 때 단위만 붙임
	        if( chgNumeralLen == 5) {
	            // A zero at a group boundary adds only the unit, and only when that group has a
	            // digit. For example, "200000" gives "이십만", and "100000000" gives "일억" without 만.
	            if( isMan){
	            	chgUnit = tableUnitLen.get( "5");         // 만
	            	koreanNumber += chgUnit;
	            }
			}
	        if( chgNumeralLen == 9) {
				if( isEok){
					chgUnit = tableUnitLen.get( "6"); // 억
					koreanNumber += chgUnit;
				}
			}
	        if( chgNumeralLen == 13) {
				if( isJo){
					chgUnit = tableUnitLen.get( "7");  // 조
					koreanNumber += chgUnit;
				}
			}
	        if( chgNumeralLen == 17) {
				if( isKyong){
					chgUnit = tableUnitLen.get( "8");  // 경
					koreanNumber += chgUnit;
				}
			}
	    	}
	    }
	
	    return koreanNumber;
	}
}
