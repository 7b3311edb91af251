/*
 * Decodes RFID tag bit strings into company and item codes, and talks to the RFID server through
 * two form-encoded POST calls. bitToEntity works on its own on a string of '0' and '1' characters:
 * an 8-bit header and a 3-bit filter pick the PT value, and a 3-bit partition splits the remaining
 * bits into a company field and an item field, each turned into decimal text. IF_CP_004 and
 * IF_CP_005 build the same tag-length-value request, encrypt its body with BonaCrypt under a key
 * derived from the request TI, and post it with BonaNet. Only IF_CP_004 decrypts the reply and
 * parses it into the response entity.
 */
package com.privavex.smartwhiskyn.util;

import android.util.Log;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.activity.Activity_Base;
import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_REQ;
import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_RES;
import com.privavex.smartwhiskyn.entity.Entity_IF_DW_002_OL;

import java.io.UnsupportedEncodingException;

/**
 *
 * BonaRfidNet RFID 서버 인터페이스 함수
 */
public class BonaRfidNet
{
    /***
     * 비트 문자열에서 항목정리
     * @param bit  비트 문자열
     * @return     리턴값이 정의되는 Entity, 헤더가 맞지 않으면 null
     */

    public Entity_IF_DW_002_OL bitToEntity(String bit)
    {
        Entity_IF_DW_002_OL returnEntity = new Entity_IF_DW_002_OL();
        // Fixed layout: bits 0–7 are the header, 8–10 the filter and 11–13 the partition. A string
        // shorter than 14 characters throws StringIndexOutOfBoundsException before the header is
        // checked.
        String header = bit.substring(0, 8);
        String filter = bit.substring(8, 11);
        String partition = bit.substring(11, 14);

        boolean flag = (header.equals("00110000") || header.equals("00110001"));

        // Any other header returns null before any field is read, so callers must null-check the
        // result.
        if (!flag) {
            return null;
        }

        if (header.equals("00110000"))
        {
            // Under the first header, a filter other than 001, 010 or 011 leaves PT unset on the
            // entity instead of failing.
            if (filter.equals("001") || filter.equals("011")) {
                returnEntity.setPT("1");
            } else if (filter.equals("010")) {
                returnEntity.setPT("2");
            }
        }
        else if(header.equals("00110001"))
        {
            returnEntity.setPT("3");
        }


        // The values ending in Length are bit counts of each field, and the DecLength values are
        // the decimal widths later passed to leftFill. The bit counts always sum to 44 under the
        // first header and 58 under the second, so the item field ends at bit 58 or bit 72.
        int comLength = 0, itmLength = 0;
        int comDecLength = 0, itmDecLength = 0;

        if (header.equals("00110000"))
        {
            if (partition.equals("000")) {
                comLength = 40;
                comDecLength = 12;
                itmLength = 4;
                itmDecLength = 1;
            } else if (partition.equals("001")) {
                comLength = 37;
                comDecLength = 11;
                itmLength = 7;
                itmDecLength = 2;
            } else if (partition.equals("010")) {
                comLength = 34;
                comDecLength = 10;
                itmLength = 10;
                itmDecLength = 3;
            } else if (partition.equals("011")) {
                comLength = 30;
                comDecLength = 9;
                itmLength = 14;
                itmDecLength = 4;
            } else if (partition.equals("100")) {
                comLength = 27;
                comDecLength = 8;
                itmLength = 17;
                itmDecLength = 5;
            } else if (partition.equals("101")) {
                // Example: header 00110000 with partition 101 reads company bits 14–37 (24 bits)
                // with width 7, and item bits 38–57 (20 bits).
                comLength = 24;
                comDecLength = 7;
                itmLength = 20;
                itmDecLength = 6;
            } else if (partition.equals("110")) {
                comLength = 20;
                comDecLength = 6;
                itmLength = 24;
                itmDecLength = 7;
            }
        }
        else
        {
            // The company widths match the first header; each item field is 14 bits longer, which
            // fills the longer layout.
            if (partition.equals("000")) {
                comLength = 40;
                comDecLength = 12;
                itmLength = 18;
                itmDecLength = 5;
            } else if (partition.equals("001")) {
                comLength = 37;
                comDecLength = 11;
                itmLength = 21;
                itmDecLength = 6;
            } else if (partition.equals("010")) {
                comLength = 34;
                comDecLength = 10;
                itmLength = 24;
                itmDecLength = 7;
            } else if (partition.equals("011")) {
                comLength = 30;
                comDecLength = 9;
                itmLength = 28;
                itmDecLength = 8;
            } else if (partition.equals("100")) {
                comLength = 27;
                comDecLength = 8;
                itmLength = 31;
                itmDecLength = 9;
            } else if (partition.equals("101")) {
                comLength = 24;
                comDecLength = 7;
                itmLength = 34;
                itmDecLength = 10;
            } else if (partition.equals("110")) {
                comLength = 20;
                comDecLength = 6;
                itmLength = 38;
                itmDecLength = 11;
            }
        }

        // Partition 111 matches no branch and leaves both lengths at 0, so the empty substrings
        // make Long.parseLong throw NumberFormatException.
        String companyCodeBit = bit.substring(14, 14 + comLength);
        String ItmCodeBit = bit.substring(14 + comLength, 14 + comLength + itmLength);

        // Each field is read as an unsigned base-2 number. At most 40 bits are read, so the value
        // fits in a long. Example: bits ending in 1101 with leading zeros parse to 13, giving
        // "13".
        String companyCode = Long.toString(Long.parseLong(companyCodeBit, 2));
        String ItmCode = Long.toString(Long.parseLong(ItmCodeBit, 2));

        companyCode = BonaStringUtil.leftFill(companyCode, "0", comDecLength);
        // The item width passed is one less than itmDecLength. For example, partition 000 under
        // the first header passes 0.
        ItmCode = BonaStringUtil.leftFill(ItmCode, "0", itmDecLength - 1);

        returnEntity.setCC(companyCode);
        returnEntity.setPC(ItmCode);

        return returnEntity;
    }

    /**
     * CP_004 조회 인터페이스 함수
     * @param context      호출 액티비티
     * @param request       CP_004 요청 Entity
     * @param response     CP_004 응답 Entity
     * @return              응답 수신시 true, 서버 오류 또는 복호화 실패시 false
     * @throws UnsupportedEncodingException
     */
    public boolean IF_CP_004(Activity_Base context, Entity_IF_CP_004_REQ request, Entity_IF_CP_004_RES response) throws UnsupportedEncodingException
    {
        // Request fields use the same two-letter tag plus three-digit length layout as the reply.
        // The TI header always declares length 012, whatever request.getTI() returns.
        String TI = "TI012BCBK00" + request.getTI();
        String LI = "LI024" + request.getLI();
        // The key joins a fixed prefix, the first five characters of the request TI and a fixed
        // suffix. A TI shorter than five characters throws StringIndexOutOfBoundsException. The
        // reply is decrypted with this same key.
        String ENC_KEY = "BCBK00" + request.getTI().substring(0,5) + "NTS01";

        // Only the LI body is encrypted; TI travels unencrypted in reqComm. The encrypted body is
        // upper-cased before it is sent.
        LI = BonaCrypt.encode(LI, ENC_KEY);
        String param = "reqComm=" + TI + "&reqBody=" + LI.toUpperCase();
        final String[][] propertParams = new String[][]{{"User-Agent", "OIS/1.0"}, {"Content-Type","application/x-www-form-urlencoded"}};

        Log.d("RFID URL",param);
        // The request is posted as EUC-KR form data, and the reply is trimmed before the empty
        // check.
        String decodeMsg = BonaNet.requestPostUrl("http://" + Config.rfidUrl + "/OIS/IF_CP_004.jsp",param ,"EUC-KR", propertParams).trim();

        // An empty reply sets TC 999 and returns false, leaving the other response fields
        // untouched.
        if (decodeMsg.equals("")) {
            response.setTC("999");
            response.setTM("RFID 응답서버 오류");

            return false;
        }

        Log.d("RESPONSE",decodeMsg);
        try {
            decodeMsg = BonaCrypt.decode(decodeMsg, ENC_KEY);
        }catch(UnsupportedEncodingException e) {
            response.setTC("998");
            response.setTM("복호화 실패");
            return false;
        }
        Log.d("DECODE",decodeMsg);

        // 각 항목은 2자리 태그 + 3자리 길이 + 값 형식
        int curPos = 0, curLen=0;
        // curPos always points at the first character of a value, and its length sits in the three
        // characters just before it, after the two-letter tag. Example: for "TI012..." curPos is
        // 5, the length read from positions 2–4 is 12, the value spans 5–16, and the next value
        // starts at 5+12+5=22. Tags are never checked, so fields must arrive in exactly this
        // order.
        curPos=curPos+5;
        // A non-numeric length field makes Integer.parseInt throw NumberFormatException, which is
        // not caught here.
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3 , "euc-kr"));
        response.setTI(BonaStringUtil.subString(decodeMsg, curPos, curLen  , "euc-kr"));


        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr"));
        response.setTC(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr"));
        response.setTM(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));

        // Any TC other than 000 still returns true with only TI, TC and TM filled. True means a
        // reply was parsed, not that the lookup succeeded, so callers must check TC.
        if( !response.getTC().equals("000")) {
            return true;
        }

       // On TC 000, thirteen more fields follow in fixed order. Each one uses the same step: skip
       // the previous value plus a five-character header, then read the length and the value.
       curPos=curPos+curLen+5;
       curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setML(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setPW(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setGN(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setGQ(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setUS(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setVU(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setPO(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setMD(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setMC(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setDC(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setRI(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setRO(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen+5;
        curLen = Integer.parseInt(BonaStringUtil.subString(decodeMsg, curPos-3, 3, "euc-kr")); response.setDN(BonaStringUtil.subString(decodeMsg, curPos, curLen, "euc-kr"));
        curPos=curPos+curLen;

        return true;
    }

    /**
     * CP_005 인터페이스 함수
     * @param context       호출 액티비티
     * @param request        CP_005 요청 Entity
     * @param isReal        true 이면 GU 값 1, 아니면 0
     * @throws UnsupportedEncodingException
     */
    public void IF_CP_005(Activity_Base context, Entity_IF_CP_004_REQ request, boolean isReal) throws UnsupportedEncodingException
    {
        String TI = "TI012BCBK00" + request.getTI();
        // Same request as IF_CP_004 plus a GU field of length 001 holding 1 when isReal is true
        // and 0 otherwise. The GU field is encrypted together with LI.
        String LI = "LI024" + request.getLI() + "GU001" + (isReal?"1":"0");
        String ENC_KEY = "BCBK00" + request.getTI().substring(0,5) + "NTS01";

        LI = BonaCrypt.encode(LI, ENC_KEY);
        String param = "reqComm=" + TI + "&reqBody=" + LI.toUpperCase();
        final String[][] propertParams = new String[][]{{"User-Agent", "OIS/1.0"}, {"Content-Type","application/x-www-form-urlencoded"}};

        // The server reply is discarded, so only a thrown exception tells the caller anything went
        // wrong.
        BonaNet.requestPostUrl("http://" + Config.rfidUrl + "/OIS/IF_CP_005.jsp",param ,"EUC-KR", propertParams);

    }

}
