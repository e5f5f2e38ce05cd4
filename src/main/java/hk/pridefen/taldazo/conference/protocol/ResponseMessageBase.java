/*
 * Base for received messages. It keeps the decoded header, takes the message type from it, and
 * requires subclasses to parse the body bytes from a given starting index.
 */
package hk.pridefen.taldazo.conference.protocol;

public abstract class ResponseMessageBase extends Message2
{	
	private final MessageHeader header;
	
	public ResponseMessageBase(MessageHeader header)
	{
		super(header.getType());
		this.header = header;
	}
	
	public abstract void parseBody(byte[] body, int offset);
	
	public MessageHeader getHeader()
	{
		return header;
	}
	
    @Override
    public String toString()
    {
    	return "HEAD:" + header;
    }	
}
