package tcp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import utils.utils_2;

/**
 * Hands on each chunk received as its hex text,
 * which the handlers turn back into bytes
 */
public class MinaDecoder extends ProtocolDecoderAdapter
{
	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
	{
		byte[] data = new byte[in.remaining()];
		in.get(data);
		out.write(utils_2.bytes2HexString(data));
	}
}
