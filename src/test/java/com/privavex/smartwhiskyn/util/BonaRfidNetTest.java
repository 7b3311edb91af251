/*
 * Covers BonaRfidNet's decoding of a tag's bit string into company, product and partition codes,
 * and its two server calls: IF_CP_004 fills a response entity from a lookup and IF_CP_005 posts a
 * result. The LabelServer is started first and stopped in finally, after which the same lookup is
 * repeated to show the failure path.
 */
package com.privavex.smartwhiskyn.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_REQ;
import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_RES;
import com.privavex.smartwhiskyn.entity.Entity_IF_DW_002_OL;
import com.privavex.stubs.LabelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The label server stand-in runs on the port the pom's rfidUrl setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class BonaRfidNetTest {
	/**
	 * The LI the server knows, used both for the successful lookup and for the posted result.
	 */
	static final String GENUINE_LI = "3036192F48001940000003E9";

	@Test
	public void aBottleTagDecodesToItsCompanyAndProductCodes() {
		// The reader's PC+EPC string, cut as Activity_Main cuts it.
		String li = "3000 3036 192F 4800 1940 0000 03E9".replace(" ", "").substring(4, 28);
		// The 24 hex digits become the 96-bit string that bitToEntity reads.
		Entity_IF_DW_002_OL entity = new BonaRfidNet().bitToEntity(BonaStringUtil.hexStringToBinaryString(li));
		assertEquals("8801234", entity.getCC());
		assertEquals("00101", entity.getPC());
		assertEquals("1", entity.getPT());

		// partition 000: a 40-bit company code above the int range
		String bits = "00110000001000" + BonaStringUtil.leftFill(Long.toBinaryString(880123456789L), "0", 40) + "0101";
		// 880123456789 needs more than 31 bits, so this check fails if the field is read into an
		// int.
		assertEquals("880123456789", new BonaRfidNet().bitToEntity(bits).getCC());
	}

	@Test
	public void lookupFillsTheLabelReportsServerErrorsAndSendsTheResult() throws Exception {
		BonaRfidNet net = new BonaRfidNet();
		LabelServer server = LabelServer.start();
		try {
			Entity_IF_CP_004_RES res = new Entity_IF_CP_004_RES();
			assertTrue(net.IF_CP_004(null, request(GENUINE_LI), res));
			assertEquals("000", res.getTC());
			assertEquals("BCBK00AABBCC", res.getTI());
			assertArrayEquals(new String[]{"1A2B3C4D", "발렌타인 17년", "700ml", "유흥용", "40%", "영국", "20240115", "페르노리카코리아", "대한주류", "20240201", "20240210", "강남 한잔주점"},
					new String[]{res.getPW(), res.getGN(), res.getGQ(), res.getUS(), res.getVU(), res.getPO(), res.getMD(), res.getMC(), res.getDC(), res.getRI(), res.getRO(), res.getDN()});

			res = new Entity_IF_CP_004_RES();
			assertTrue(net.IF_CP_004(null, request("3036192F48004BC000000BBB"), res));
			// An unregistered tag still returns true, with TC 101 and the server's message in TM,
			// so callers must tell found from missing by TC, not by the return value.
			assertEquals("101", res.getTC());
			assertEquals("등록되지 않은 태그입니다.", res.getTM());

			net.IF_CP_005(null, request(GENUINE_LI), true);
			// The server records each posted result as the LI followed by the flag, with true sent
			// as 1.
			assertArrayEquals(new String[]{GENUINE_LI, "1"}, server.results().get(0));
		} finally {
			server.stop();
		}
		Entity_IF_CP_004_RES res = new Entity_IF_CP_004_RES();
		// Once the server is stopped the call returns false and sets TC 999 with a fixed message.
		assertFalse(net.IF_CP_004(null, request(GENUINE_LI), res));
		assertEquals("999", res.getTC());
		assertEquals("RFID 응답서버 오류", res.getTM());
	}

	static Entity_IF_CP_004_REQ request(String li) {
		Entity_IF_CP_004_REQ req = new Entity_IF_CP_004_REQ();
		req.setTI("AABBCC");
		req.setLI(li);
		return req;
	}
}
