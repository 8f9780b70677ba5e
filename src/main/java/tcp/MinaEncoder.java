package tcp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import utils.utils_2;

/**
 * Encodes a message given as hex text into its bytes
 * (the handlers write IoBuffers, which pass this encoder)
 */
public class MinaEncoder extends ProtocolEncoderAdapter
{
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
	{
		out.write(IoBuffer.wrap(utils_2.toBytes(message.toString())));
	}
}
