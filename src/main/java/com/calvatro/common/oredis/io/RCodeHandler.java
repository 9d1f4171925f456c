/*
 * Converts Java values to and from the byte arrays stored in Redis. Encoding picks a type marker
 * from StreamUtil and writes common scalars, strings, dates and byte arrays directly. Anything
 * else is serialized with Hessian and gzipped when larger than a configurable threshold, and in
 * wrapped mode the 4-byte marker is put in front. Decoding reads that marker back, dispatches to
 * the matching private decoder, and unzips and deserializes objects. Batch, map, set and list
 * helpers apply the single-value codec element by element, and calculateByteSize totals payload
 * sizes.
 */
package com.calvatro.common.oredis.io;

import com.calvatro.common.oredis.util.StreamUtil;
import com.calvatro.common.utils.CacheConfigUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RCodeHandler {

	private static Logger log = LoggerFactory.getLogger(RCodeHandler.class.getName());

	/**
	 * Default gzip threshold in bytes, used when the configured value is blank; a serialized
	 * object is compressed only when strictly longer than the threshold.
	 */
	public static final int compressThreshold = 4096;

	/**
	 * Accepts exactly the thirteen types that encode writes without Hessian; this list,
	 * getMarkerFlag and the branches of encode and decode have to stay in step.
	 */
	public static boolean isHandled(Object value) {
		if (value instanceof Byte) { return true; }
		if (value instanceof Boolean) { return true; }
		if (value instanceof Integer) { return true; }
		if (value instanceof Long) { return true; }
		if (value instanceof Character) { return true; }
		if (value instanceof String) { return true; }
		if (value instanceof StringBuffer) { return true; }
		if (value instanceof Float) { return true; }
		if (value instanceof Short) { return true; }
		if (value instanceof Double) { return true; }
		if (value instanceof Date) { return true; }
		if (value instanceof StringBuilder) { return true; }
		if (value instanceof byte[]) { return true; }
		return false;
	}

	/**
	 * Returns -1 for any other type, and encode then replaces it with StreamUtil.F_SERIALIZED.
	 */
	public static int getMarkerFlag(Object value) {
		if (value instanceof Byte) { return StreamUtil.MARKER_BYTE; }
		if (value instanceof Boolean) { return StreamUtil.MARKER_BOOLEAN; }
		if (value instanceof Integer) { return StreamUtil.MARKER_INTEGER; }
		if (value instanceof Long) { return StreamUtil.MARKER_LONG; }
		if (value instanceof Character) { return StreamUtil.MARKER_CHARACTER; }
		if (value instanceof String) { return StreamUtil.MARKER_STRING; }
		if (value instanceof StringBuffer) { return StreamUtil.MARKER_STRINGBUFFER; }
		if (value instanceof Float) { return StreamUtil.MARKER_FLOAT; }
		if (value instanceof Short) { return StreamUtil.MARKER_SHORT; }
		if (value instanceof Double) { return StreamUtil.MARKER_DOUBLE; }
		if (value instanceof Date) { return StreamUtil.MARKER_DATE; }
		if (value instanceof StringBuilder) { return StreamUtil.MARKER_STRINGBUILDER; }
		if (value instanceof byte[]) { return StreamUtil.MARKER_BYTEARR; }
		return -1;
	}

	/**
	 * Numbers are written as decimal text rather than binary, so Integer 42 becomes the UTF-8
	 * bytes of "42"; with isWarp the result is 4 marker bytes followed by those 2, which makes 6
	 * bytes in all.
	 */
	public static byte[] encode(Object value, boolean isWarp) throws Exception {
		if (value == null) { throw new RuntimeException("redis encode value can be null"); }
		byte[] data = null;
		int flag = RCodeHandler.getMarkerFlag(value);
		if (value instanceof Byte) {
			data = encode((Byte) value);
		} else if (value instanceof Boolean) {
			data = encode((Boolean) value);
		} else if (value instanceof Integer) {
			data = encodeAsString((Integer) value);
		} else if (value instanceof Long) {
			data = encodeAsString((Long) value);
		} else if (value instanceof Character) {
			data = encode(String.valueOf(((Character) value).charValue()));
		} else if (value instanceof String) {
			data = encode((String) value);
		} else if (value instanceof StringBuffer) {
			data = encode((StringBuffer) value);
		} else if (value instanceof Float) {
			data = encodeAsString((Float) value);
		} else if (value instanceof Short) {
			data = encodeAsString((Short) value);
		} else if (value instanceof Double) {
			data = encodeAsString((Double) value);
		} else if (value instanceof Date) {
			data = encode((Date) value);
		} else if (value instanceof StringBuilder) {
			data = encode((StringBuilder) value);
		} else if (value instanceof byte[]) {
			data = encode((byte[]) value);
		} else {
			log.debug("value is object ,now serialize value by hessian");
			// serialized object marker
			flag = StreamUtil.F_SERIALIZED;
			data = StreamUtil.serializeByHessian(value);
			// The threshold text is read from configuration on each call; a blank value falls back
			// to compressThreshold and a non-numeric one makes Integer.parseInt throw. With the
			// default, a 5000-byte Hessian payload is gzipped and gets F_COMPRESSED added to its
			// flag, while a 4096-byte one is stored as is.
			String compressThresholdFromOcc = CacheConfigUtil.getCompressThresholdFromOcc();
			if (StringUtils.isBlank(compressThresholdFromOcc)) {
				compressThresholdFromOcc = String.valueOf(compressThreshold);
			}
			if (data.length > Integer.parseInt(compressThresholdFromOcc)) {
				log.debug("value length is " + data.length + " lager then " + compressThresholdFromOcc + ", we will gzip it");
				data = StreamUtil.gzip(data);
				log.debug("value length is " + data.length + " after gzip");
				// compressed marker
				flag = flag | StreamUtil.F_COMPRESSED;
			} else {
				log.debug("value length is " + data.length + " less then " + compressThresholdFromOcc + ", we will not gzip it");
			}
		}
		// ByteBuffer writes the flag big-endian ahead of the payload; without isWarp only the raw
		// payload comes back, so decode must then be told the value is unwrapped.
		ByteBuffer buffer = null;
		if (isWarp) {
			buffer = ByteBuffer.allocate(data.length + 4);
			buffer.putInt(flag);
		} else {
			buffer = ByteBuffer.allocate(data.length);
		}
		buffer.put(data);
		return buffer.array();
	}

	/**
	 * Null or empty input returns null. Null elements are logged and skipped, so the returned
	 * array can be shorter than the input and positions need not line up. If every element was
	 * null, a RuntimeException is thrown.
	 */
	public static byte[][] encode(boolean isWarp, Object ... values) throws Exception {
		if (values == null || values.length == 0) { return null; }
		List<byte[]> byteArrays = new ArrayList<byte[]>();
		byte[] temp;
		for (Object value : values) {
			if (value != null) {
				temp = RCodeHandler.encode(value, isWarp);
				if (temp != null && temp.length > 0) {
					byteArrays.add(temp);
				}
			} else {
				log.error("redis 批量set的value存在空值，该值将会被忽略");
			}
		}
		if (byteArrays.size() == 0) { throw new RuntimeException("redis 批量set 值均为空，传入value数组大小-->" + values.length); }
		return byteArrays.toArray(new byte[byteArrays.size()][]);
	}

	/**
	 * Wrapped by default, which is the form decode(byte[]) expects.
	 */
	public static byte[] encode(Object value) throws Exception {
		return encode(value, true);
	}

	/**
	 * Plain UTF-8 with no marker; PutType and ExpireTimeType use it for command tokens, and it
	 * forms the body of string-like values.
	 */
	public static byte[] encode(String value) {
		byte[] bytes = null;
		try {
			bytes = value.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {}
		return bytes;
	}

	/**
	 * Both keys and values are wrapped. Entries with a null key or value are logged and dropped,
	 * and a map where every entry was dropped throws. Keys are byte arrays, so the HashMap
	 * compares them by identity rather than by content.
	 */
	public static Map<byte[], byte[]> encode(Map<Object, Object> byteMap) throws Exception {
		Map<byte[], byte[]> result = new HashMap<byte[], byte[]>();
		for (Map.Entry<Object, Object> entry : byteMap.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (key == null || value == null) {
				log.error("redis encode map key and value can't be null,the entry will be discard");
				continue;
			}
			byte[] byteKey = encode(entry.getKey());
			byte[] byteValue = encode(entry.getValue());
			result.put(byteKey, byteValue);
		}
		if (result.size() == 0) {
			throw new RuntimeException("redis hMSet operation map value can be null(make sure your key and value both are not null)");
		}
		return result;
	}

	/**
	 * Mirror of the map encoder: both sides are decoded as wrapped values, and a key that decodes
	 * equal to an earlier one replaces it.
	 */
	public static Map<Object, Object> decode(Map<byte[], byte[]> byteMap) throws RuntimeException {
		Map<Object, Object> result = new HashMap<Object, Object>();
		for (Map.Entry<byte[], byte[]> entry : byteMap.entrySet()) {
			Object key = decode(entry.getKey());
			Object object = decode(entry.getValue());
			result.put(key, object);
		}
		return result;
	}

	/**
	 * Keeps the source set's iteration order; values that decode to equal objects collapse into
	 * one entry.
	 */
	public static Set<Object> decode(boolean isWrap, Set<byte[]> byteSet) throws RuntimeException {
		Set<Object> objectList = new LinkedHashSet<Object>(byteSet.size());
		for (byte[] bytes : byteSet) {
			objectList.add(decode(bytes, isWrap));
		}
		return objectList;
	}

	/**
	 * Decodes each element with the same isWrap setting, keeping order and size.
	 */
	public static List<Object> decode(boolean isWrap, List<byte[]> byteList) throws RuntimeException {
		List<Object> objectList = new ArrayList<Object>(byteList.size());
		for (byte[] bytes : byteList) {
			objectList.add(decode(bytes, isWrap));
		}
		return objectList;
	}

	public static Object decode(byte[] b) throws RuntimeException {
		return RCodeHandler.decode(b, true);
	}

	/**
	 * Unwrapped input is returned as a UTF-8 String whatever it held. Wrapped input needs at least
	 * 4 bytes: the first 4 are read as the big-endian flag and the rest are copied out, while 1 to
	 * 3 bytes make the content length negative and the allocation throws. Null or empty input
	 * gives null.
	 */
	public static Object decode(byte[] b, boolean isWarp) throws RuntimeException {
		log.debug("redis begin decode value ");
		if (b == null || b.length < 1) { return null; }
		if (!isWarp) {
			String s = decodeString(b);
			log.debug("isWrap == false ,we will return string-->" + s);
			return s;
		}
		byte[] content = new byte[b.length - 4];
		ByteBuffer buffer = ByteBuffer.wrap(b);
		int flag = buffer.getInt();
		buffer.get(content);
		// Each marker is tested with a bit mask in this order, and the first whose bits are all
		// present in the flag selects the decoder; a flag matching none is treated as a Hessian
		// object.
		if ((flag & StreamUtil.MARKER_BYTE) == StreamUtil.MARKER_BYTE) {
			return decodeByte(content);
		} else if ((flag & StreamUtil.MARKER_BOOLEAN) == StreamUtil.MARKER_BOOLEAN) {
			return decodeBoolean(content);
		} else if ((flag & StreamUtil.MARKER_INTEGER) == StreamUtil.MARKER_INTEGER) {
			return decodeIntegerAsString(content);
		} else if ((flag & StreamUtil.MARKER_LONG) == StreamUtil.MARKER_LONG) {
			return decodeLongrAsString(content);
		} else if ((flag & StreamUtil.MARKER_CHARACTER) == StreamUtil.MARKER_CHARACTER) {
			return decodeCharacterAsString(content);
		} else if ((flag & StreamUtil.MARKER_STRING) == StreamUtil.MARKER_STRING) {
			return decodeString(content);
		} else if ((flag & StreamUtil.MARKER_STRINGBUFFER) == StreamUtil.MARKER_STRINGBUFFER) {
			return decodeStringBuffer(content);
		} else if ((flag & StreamUtil.MARKER_FLOAT) == StreamUtil.MARKER_FLOAT) {
			return decodeFloatAsString(content);
		} else if ((flag & StreamUtil.MARKER_SHORT) == StreamUtil.MARKER_SHORT) {
			return decodeShortAsString(content);
		} else if ((flag & StreamUtil.MARKER_DOUBLE) == StreamUtil.MARKER_DOUBLE) {
			return decodeDoubleAsString(content);
		} else if ((flag & StreamUtil.MARKER_DATE) == StreamUtil.MARKER_DATE) {
			return decodeDate(content);
		} else if ((flag & StreamUtil.MARKER_STRINGBUILDER) == StreamUtil.MARKER_STRINGBUILDER) {
			return decodeStringBuilder(content);
		} else if ((flag & StreamUtil.MARKER_BYTEARR) == StreamUtil.MARKER_BYTEARR) {
			return decodeByteArr(content);
		} else {
			log.debug("value is object");
			// Only the object path checks F_COMPRESSED, matching encode, which gzips nothing but
			// serialized objects.
			if ((flag & StreamUtil.F_COMPRESSED) == StreamUtil.F_COMPRESSED) {
				log.debug("flag & F_COMPRESSED equals true ,we will unzip it,value length is " + content.length);
				content = StreamUtil.unzip(content);
				log.debug("value lenth is " + content.length + "after unzip ");
			}
			log.debug("start deserialize content");
			return StreamUtil.deserializeByHessian(content);
		}
	}

	/**
	 * Reverses encodeAsString by parsing the decimal text, so content that is not a valid number
	 * throws NumberFormatException.
	 */
	private static Integer decodeIntegerAsString(byte[] b) throws RuntimeException {
		return Integer.parseInt(decodeString(b));
	}

	private static Long decodeLongrAsString(byte[] b) throws RuntimeException {
		return Long.parseLong(decodeString(b));
	}

	/**
	 * Takes the first char of the text; empty content throws.
	 */
	private static Character decodeCharacterAsString(byte[] b) throws RuntimeException {
		return new Character(decodeString(b).charAt(0));
	}

	private static Double decodeDoubleAsString(byte[] b) throws RuntimeException {
		return Double.parseDouble(decodeString(b));
	}

	private static Short decodeShortAsString(byte[] b) throws RuntimeException {
		return Short.parseShort(decodeString(b));
	}

	private static Float decodeFloatAsString(byte[] b) throws RuntimeException {
		return Float.parseFloat(decodeString(b));
	}

	/**
	 * Reads only the first byte; the content of a wrapped Byte is one byte long.
	 */
	private static Byte decodeByte(byte[] b) {
		return new Byte(b[0]);
	}

	/**
	 * Only 1 maps to TRUE; any other first byte gives FALSE.
	 */
	private static Boolean decodeBoolean(byte[] b) {
		boolean value = b[0] == 1;
		return value ? Boolean.TRUE : Boolean.FALSE;
	}

	private static Integer decodeInteger(byte[] b) {
		return new Integer(toInt(b));
	}

	private static Long decodeLong(byte[] b) throws RuntimeException {
		return new Long(toLong(b));
	}

	private static Character decodeCharacter(byte[] b) {
		return new Character((char) decodeInteger(b).intValue());
	}

	/**
	 * Wraps the checked encoding exception in a RuntimeException.
	 */
	private static String decodeString(byte[] b) throws RuntimeException {
		String str = null;
		try {
			str = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return str;
	}

	private static StringBuffer decodeStringBuffer(byte[] b) throws RuntimeException {
		return new StringBuffer(decodeString(b));
	}

	/**
	 * Treats the bytes as raw IEEE 754 bits by going through decodeInteger and
	 * Float.intBitsToFloat.
	 */
	protected static Float decodeFloat(byte[] b) throws RuntimeException {
		Integer l = decodeInteger(b);
		return new Float(Float.intBitsToFloat(l.intValue()));
	}

	protected static Short decodeShort(byte[] b) throws RuntimeException {
		return new Short((short) decodeInteger(b).intValue());
	}

	/**
	 * Reads 8 bytes as a long and reinterprets them as IEEE 754 double bits.
	 */
	protected static Double decodeDouble(byte[] b) throws RuntimeException {
		Long l = decodeLong(b);
		return new Double(Double.longBitsToDouble(l.longValue()));
	}

	/**
	 * Inverse of encode(Date), reading 8 big-endian bytes of epoch milliseconds: 1000 ms is 00 00
	 * 00 00 00 00 03 E8, and toLong gives 3 << 8 plus 0xE8, 768 + 232 = 1000.
	 */
	protected static Date decodeDate(byte[] b) {
		return new Date(toLong(b));
	}

	protected static StringBuilder decodeStringBuilder(byte[] b) throws RuntimeException {
		return new StringBuilder(decodeString(b));
	}

	/**
	 * Returns the same array without copying.
	 */
	protected static byte[] decodeByteArr(byte[] b) {
		return b;
	}

	protected static int toInt(byte[] b) {
		return ((b[3] & 0xFF) << 32) + ((b[2] & 0xFF) << 40) + ((b[1] & 0xFF) << 48) + ((b[0] & 0xFF) << 56);
	}

	/**
	 * Each byte is widened to long and masked with 0xFF before shifting so that negative bytes add
	 * no sign bits; b[0] is the most significant byte.
	 */
	protected static long toLong(byte[] b) {
		return (((long) b[7] & 0xFF)) + (((long) b[6] & 0xFF) << 8) + (((long) b[5] & 0xFF) << 16) + (((long) b[4] & 0xFF) << 24) + (((long) b[3] & 0xFF) << 32) + (((long) b[2] & 0xFF) << 40) + (((long) b[1] & 0xFF) << 48) + (((long) b[0] & 0xFF) << 56);
	}

	protected static byte[] encode(Byte value) {
		byte[] b = new byte[1];
		b[0] = value.byteValue();
		return b;
	}

	protected static byte[] encode(Boolean value) {
		byte[] b = new byte[1];
		if (value.booleanValue()) {
			b[0] = 1;
		} else {
			b[0] = 0;
		}
		return b;
	}

	protected static byte[] encode(int value) {
		return getBytes(value);
	}

	protected static byte[] encode(long value) throws Exception {
		return getBytes(value);
	}

	/**
	 * Date is stored as binary epoch milliseconds, not as text.
	 */
	protected static byte[] encode(Date value) {
		return getBytes(value.getTime());
	}

	protected static byte[] encode(Character value) {
		return encode(value.charValue());
	}

	protected static byte[] encode(StringBuffer value) throws RuntimeException {
		return encode(value.toString());
	}

	protected static byte[] encode(StringBuilder value) throws RuntimeException {
		return encode(value.toString());
	}

	/**
	 * Returns the same array; encode(Object, boolean) then copies it into its buffer.
	 */
	protected static byte[] encode(byte[] value) {
		return value;
	}

	/**
	 * Every numeric encoder goes through String.valueOf, so Float 1.5 is stored as the 3 bytes of
	 * "1.5" and decoded with Float.parseFloat.
	 */
	private static byte[] encodeAsString(float l) throws RuntimeException {
		return encode(String.valueOf(l));
	}

	private static byte[] encodeAsString(double l) throws RuntimeException {
		return encode(String.valueOf(l));
	}

	private static byte[] encodeAsString(short l) throws RuntimeException {
		return encode(String.valueOf(l));
	}

	private static byte[] encodeAsString(long l) throws RuntimeException {
		return encode(String.valueOf(l));
	}

	private static byte[] encodeAsString(int i) throws RuntimeException {
		return encode(String.valueOf(i));
	}

	/**
	 * Big-endian: value 1000 yields 00 00 00 00 00 00 03 E8.
	 */
	private static byte[] getBytes(long value) {
		byte[] b = new byte[8];
		b[0] = (byte) ((value >> 56) & 0xFF);
		b[1] = (byte) ((value >> 48) & 0xFF);
		b[2] = (byte) ((value >> 40) & 0xFF);
		b[3] = (byte) ((value >> 32) & 0xFF);
		b[4] = (byte) ((value >> 24) & 0xFF);
		b[5] = (byte) ((value >> 16) & 0xFF);
		b[6] = (byte) ((value >> 8) & 0xFF);
		b[7] = (byte) ((value >> 0) & 0xFF);
		return b;
	}

	private static byte[] getBytes(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) ((value >> 24) & 0xFF);
		b[1] = (byte) ((value >> 16) & 0xFF);
		b[2] = (byte) ((value >> 8) & 0xFF);
		b[3] = (byte) ((value >> 0) & 0xFF);
		return b;
	}

	/**
	 * Sums the lengths of non-null arrays. Null or empty input gives 0, and any Throwable is
	 * swallowed, returning the sum so far.
	 */
	public static int calculateByteSize(byte[][] bytes) {
		int length = 0;
		try {
			if (bytes == null || bytes.length == 0) { return length; }
			for (byte[] b : bytes) {
				if (b != null) {
					length += b.length;
				}
			}
		} catch (Throwable t) {
			// 忽略异常
		}
		return length;
	}

	/**
	 * Counts the key and value bytes of each entry, skipping nulls, with the same zero result for
	 * empty input and the same swallowed errors.
	 */
	public static int calculateByteSize(Map<byte[], byte[]> map) {
		int length = 0;
		try {
			if (map == null || map.size() == 0) { return length; }
			for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
				if (entry.getKey() != null) {
					length += entry.getKey().length;
				}
				if (entry.getValue() != null) {
					length += entry.getValue().length;
				}
			}
		} catch (Throwable t) {
			// 忽略异常
		}
		return length;
	}
}
