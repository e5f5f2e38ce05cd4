package hk.pridefen.taldazo.conference.protocol;

import static org.junit.Assert.assertEquals;

import hk.pridefen.taldazo.conference.core.SignalType;
import hk.taldazo.common.util.ByteUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The conference messages as conference/protocol builds and parses them, through the common ByteUtil. */
public class ConferenceProtocolTest {

	private static ResponseMessageBase receive(MessageType type, byte[] body) {
		byte[] header = new MessageHeader(type, body.length).encode();
		MessageHeader parsed = new MessageHeader(MessageType.fromCode(ByteUtil.bytesToInt(header, 0)));
		parsed.decodeHeader(header, 4);
		assertEquals(body.length, parsed.getLength());
		ResponseMessageBase msg = MessageFactory.createResponse(parsed);
		msg.parseBody(body, 0);
		return msg;
	}

	@Test
	public void startRequestLaysOutSenderReceiverAndName() {
		StartMessage start = (StartMessage) MessageFactory.createRequest(MessageType.START);
		start.setSender("1001");
		start.setReceiver("1002,1003");
		start.setConfName("abc");
		byte[] body = start.encode();
		assertEquals(107, body.length);
		assertEquals(0, ByteUtil.readInt(body, 0));
		assertEquals("1001", ByteUtil.normalize(ByteUtil.readString(body, 4, 50)));
		assertEquals("1002,1003", ByteUtil.normalize(ByteUtil.readString(body, 54, 50)));
		assertEquals("abc", new String(body, 104, 3, StandardCharsets.US_ASCII));

		byte[] header = new MessageHeader(MessageType.START, body.length).encode();
		assertEquals(MessageType.START.getCode(), ByteUtil.readInt(header, 0));
		assertEquals(107, ByteUtil.readInt(header, 8));
	}

	@Test
	public void aNameOrNumberOfWideDigitsIsSizedByItsBytes() {
		StartMessage start = (StartMessage) MessageFactory.createRequest(MessageType.START);
		start.setSender("1001");
		start.setReceiver("1002");
		start.setConfName("1002,\uff11\uff10\uff10\uff13");
		byte[] body = start.encode();
		assertEquals("1002,\uff11\uff10\uff10\uff13", new String(body, 104, body.length - 104, StandardCharsets.UTF_8));
		MemberRequest add = (MemberRequest) MessageFactory.createRequest(MessageType.ADD_MEM);
		add.setSender("1001");
		add.setReceiver("1002");
		add.setUserNumber("\uff11\uff10\uff10\uff14");
		body = add.encode();
		assertEquals("\uff11\uff10\uff10\uff14", new String(body, 104, body.length - 104, StandardCharsets.UTF_8));
	}

	@Test
	public void responsesParseConferenceNumberErrorAndMemberStatus() {
		byte[] resp = new byte[8];
		ByteUtil.writeInt(resp, 0, 42);
		ByteUtil.writeInt(resp, 4, 300);
		ResponseMessage start = (ResponseMessage) receive(MessageType.START_RESP, resp);
		assertEquals(42, start.getConfNum());
		assertEquals(300, start.getErrorCode());

		byte[] status = new byte[4 + 20];
		ByteUtil.writeInt(status, 0, 42);
		byte[] text = ByteUtil.toBytes("1002:3");
		System.arraycopy(text, 0, status, 4, text.length);
		MemberStatusMessage member = (MemberStatusMessage) receive(MessageType.MEM_STATUS, status);
		assertEquals("1002", member.getUserNumber());
		assertEquals(SignalType.RING, member.getStatus());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aResponseTypeCannotBeBuiltAsRequest() {
		MessageFactory.createRequest(MessageType.START_RESP);
	}
}
