package com.sunmi.externalprinterlibrary.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.sunmi.externalprinterlibrary.utils.DataEncoder;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * external printer
 */
public class SunmiPrinterApi {
	
	// 打印机设备
	private SunmiPrinter printer;

	private SunmiPrinterApi() {

	}

	private static class SingletonContainer {
		private static SunmiPrinterApi INSTANCE = new SunmiPrinterApi();
	}

	public static SunmiPrinterApi getInstance() {
		return SingletonContainer.INSTANCE;
	}

	/**
	 * connect state
	 * @return
	 * @throws PrinterException
	 */
	public boolean isConnected() throws PrinterException {
		if (printer == null) {
			throw new PrinterException("printer not specified!");
		}
		return printer.getPort().isConnected();
	}

	/**
	 * connect printer
	 * @param printer
	 * @param callback
	 * @throws PrinterException
	 */
	public void connectPrinter(Context context, SunmiPrinter printer, ConnectCallback callback)
			throws PrinterException {
		this.printer = printer;
		if (callback == null) {
			throw new PrinterException("passing param error!");
		}
		printer.getPort().connect(context, callback);
	}

	/**
	 * disconnect printer
	 * @throws PrinterException
	 */
	public void disconnectPrinter(Context context) throws PrinterException {
		if (printer == null) {
			throw new PrinterException("printer not specified!");
		}
		printer.getPort().disconnect(context);
	}

	/**
	 * init printer
	 * @throws PrinterException
	 */
	public void printerInit() throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * line wrap
	 * @param n wrap number
	 * @throws PrinterException
	 */
	public void lineWrap(@IntRange(from = 0x00, to = 0xFF) int n) throws PrinterException {
		sendBytes(new byte[] { 27, 100, (byte) n });
	}
	
	/**
	 * Wrap in pixels
	 *
	 * @param n the number of lines of wrap when each line is 1 pixel
	 * @throws PrinterException
	 */
	public void pixelWrap(@IntRange(from = 0x00, to = 0xFF) int n) throws PrinterException {
		sendBytes(new byte[] { 27, 74, (byte) n });
	}

	/**
	 * flush buffer and print
	 * @throws PrinterException
	 */
	public void flush() throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * send tab to printer
	 * @throws PrinterException
	 */
	public void tab() throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * set horizontal tab stop
	 * @param list
	 * @throws PrinterException
	 */
	public void setHorizontalTab(int[] list) throws PrinterException {
		if (list == null) {
			sendBytes(new byte[] {});
			return;
		}
		if (list.length > 32) {
			throw new PrinterException("passing param error!");
		}
		byte[] bytes = new byte[list.length + 3];
		bytes[0] = 27;
		bytes[1] = 68;
		bytes[2] = (byte) list[0];
		for (int i = 1; i < list.length; i++) {
			if (list[i] <= list[i - 1]
					|| !(list[i] < 256) || !(list[i - 1] > 0)) {
				throw new PrinterException("passing param error!");
			}
			bytes[i + 2] = (byte) list[i];
		}
		sendBytes(bytes);
	}

	/**
	 * print text
	 * @param content
	 * @throws PrinterException
	 */
	public void printText(@NonNull String content) throws PrinterException {
		try {
			sendBytes(content.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			throw new PrinterException(e.getMessage());
		}
	}

	/**
	 * set GB18030 char set
	 * @param isGB18030
	 * @throws PrinterException
	 */
	public void setGb18030CharSet(boolean isGB18030) throws PrinterException {
		if(isGB18030){
			sendBytes(new byte[]{});
		} else{
			sendBytes(new byte[]{});
		}
	}

	/**
	 * select character code page
	 * @param page
	 * @throws PrinterException
	 */
	public void setPageTable(@IntRange(from = 0x00, to = 0xFF) int page)
			throws PrinterException {
		sendBytes(new byte[] { 27, 116, (byte) page });
	}

	/**
	 * select international character set
	 * @param charSet
	 * @throws PrinterException
	 */
	public void setInterCharSet(@IntRange(from = 0x00, to = 0xFF) int charSet)
			throws PrinterException {
		sendBytes(new byte[] { 27, 82, (byte) charSet });
	}
	
	/**
	 * set spacing between English characters
	 *
	 * @param n spacing value, unit is dot
	 * @throws PrinterException
	 */
	public void setCharRightSpace(@IntRange(from = 0, to = 0xFF) int n) throws PrinterException {
		sendBytes(new byte[] { 27, 32, (byte) n });
	}
	
	/**
	 * set spacing between Chinese characters
	 *
	 * @param left left and right spacing
	 * @param right left and right spacing
	 * @throws PrinterException
	 */
	public void setHanziSpace(@IntRange(from = 0, to = 0xFF) int left, @IntRange(from = 0, to = 0xFF) int right)
			throws PrinterException {
		sendBytes(new byte[] { 28, 83, (byte) left, (byte) right });
	}

	/**
	 * set character enlargement
	 * @param wt width times
	 * @param ht height times
	 * @throws PrinterException
	 */
	public void setFontZoom(@IntRange(from = 0x01, to = 0x08) int wt, @IntRange(from = 0x01, to = 0x08) int ht)
			throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * set text alignment
	 * @param align 0:left 1:center 2:right
	 * @throws PrinterException
	 */
	public void setAlignMode(@IntRange(from = 0x00, to = 0x02) int align) throws PrinterException {
		sendBytes(new byte[] { 27, 97, (byte) align });
	}

	/**
	 * move the print position
	 * @param pos distance = pos*(horizontal or vertical motion units)
	 * @throws PrinterException
	 */
	public void moveAbsolutePos(@IntRange(from = 0x00) int pos) throws PrinterException {
		sendBytes(new byte[] { 27, 36, (byte) (pos % 256), (byte) (pos / 256) });
	}

	/**
	 * moves the print position to the specified distance from the current print position
	 * @param pos pos≥0 Forward offset
	 * @throws PrinterException
	 */
	public void moveRelativePos(@IntRange(from = 0x00) int pos) throws PrinterException {
		sendBytes(new byte[] { 27, 92, (byte) (pos % 256), (byte) (pos / 256) });
	}

	/**
	 * enable underline
	 * @param underline
	 * @throws PrinterException
	 */
	public void enableUnderline(boolean underline) throws PrinterException {
		sendBytes(new byte[] {});
		sendBytes(new byte[] {});
	}

	/**
	 * enable bold
	 * @param bold
	 * @throws PrinterException
	 */
	public void enableBold(boolean bold) throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * enable double range
	 * @param doubleToggle
	 * @throws PrinterException
	 */
	public void enableDouble(boolean doubleToggle) throws PrinterException {
		sendBytes(new byte[] {});
	}

	/**
	 * set print line spacing
	 * @param height Line spacing height, negative for the default
	 * @throws PrinterException
	 */
	public void setLineSpace(@IntRange(from = -1, to = 255) int height)
			throws PrinterException {
		if (height < 0) {
			sendBytes(new byte[] {});
		} else {
			sendBytes(new byte[] { 27, 51, (byte) height });
		}
	}

	/**
	 * set the left margin width
	 * @param width Left margin width = (nL+nH*256)*(horizontal or vertical motion units)
	 * @throws PrinterException
	 */
	public void setLeftSpace(int width) throws PrinterException {
		sendBytes(
				new byte[] { 29, 76, (byte) (width % 256), (byte) (width / 256) });
	}

	/**
	 * set printing area width
	 * <p>
	 * You need to exit character mode to be effective
	 * </p>
	 * @param width
	 * @throws PrinterException
	 */
	public void setPrintWidth(int width) throws PrinterException {
		sendBytes(
				new byte[] { 29, 87, (byte) (width % 256), (byte) (width / 256) });
	}

	/**
	 * print barcode
	 * @param data
	 * @param symbology 0-8
	 * @param height 2-6
	 * @param width 1-255
	 * @param ctrlPos numeric print position (when height is large, the printing position
	 *                 should be below, because the long barcode occupies too much field)
	 * @throws PrinterException
	 */
	public void printBarCode(@NonNull String data, @IntRange(from = 0, to = 8) int symbology,
			@IntRange(from = 2, to = 6) int height, @IntRange(from = 1, to = 255) int width,
			@IntRange(from = 0, to = 3) int ctrlPos) throws PrinterException {
		if ((symbology >= 0x00) && (symbology <= 0x08)
				&& (height >= 0x02 && height <= 0x06)
				&& (width >= 1 && width <= 0xFF)
				&& (ctrlPos >= 0x00 && ctrlPos <= 0x03)) {
		} else {
			throw new PrinterException("passing param error!");
		}
		byte bytes[] = data.getBytes(StandardCharsets.US_ASCII);
		byte[] array = new byte[bytes.length + 4];
		array[0] = 29;
		array[1] = 107;
		array[2] = (byte) (0x41 + symbology);
		array[3] = (byte) bytes.length;

		switch (symbology) {
		case 0x00: // UPC-A
		case 0x01: // UPC-E
			if (!(bytes.length >= 0x0b && bytes.length <= 0x0c)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] >= 0x30 && bytes[i] <= 0x39)) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x02: // JAN13(EAN13)
			if (!(bytes.length >= 0x0c && bytes.length <= 0x0d)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] >= 0x30 && bytes[i] <= 0x39)) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x03: // JAN8(EAN8)
			if (!(bytes.length >= 0x07 && bytes.length <= 0x08)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] >= 0x30 && bytes[i] <= 0x39)) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x04: // CODE39
			if (!(bytes.length >= 0x01 && bytes.length <= 0xff)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] == 0x20 || bytes[i] == 0x24 || bytes[i] == 0x25
						|| bytes[i] == 0x2B || (bytes[i] >= 0x2D
						&& bytes[i] <= 0x39) || (bytes[i] >= 0x41
						&& bytes[i] <= 0x5A))) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x05: // ITF
			if ((bytes.length <= 0 || !(bytes.length <= 0xff)) || (bytes.length % 2 != 0)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] >= 0x30 && bytes[i] <= 0x39)) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x06: // CODABAR
			if (!(bytes.length >= 0x01 && bytes.length <= 0xff)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] == 0x24 || bytes[i] == 0x2B
						|| (bytes[i] >= 0x2D && bytes[i] <= 0x3A) || (bytes[i] >= 0x41 && bytes[i] <= 0x44))) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x07: // CODE93
			// the code whose ASCII code value is lower than 0 or higher than 127 cannot be printed.
			if (!(bytes.length >= 0x01 && bytes.length <= 0xff)) {
				throw new PrinterException("passing param error!");
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!(bytes[i] >= 0x00 && (bytes[i] & 0xff) <= 0x7f)) {
					throw new PrinterException("passing param error!");
				}
				array[i + 4] = bytes[i];
			}
			break;

		case 0x08: // CODE128
			if (!(bytes.length >= 0x01 && bytes.length <= 0xff)) {
				throw new PrinterException("passing param error!");
			}
			byte[] array_128 = DataEncoder.encodeCode128(bytes);
			if (array_128 == null) {
				throw new PrinterException("passing param error!");
			}
			array = new byte[array_128.length + 4];
			array[0] = 29;
			array[1] = 107;
			array[2] = (byte) (0x41 + symbology);
			array[3] = (byte) array_128.length;
			System.arraycopy(array_128, 0, array, 4, array_128.length);
			break;

		default:
			throw new PrinterException("passing param error!");
		}

		sendBytes(DataEncoder.mergeBytes(
				new byte[] { 29, 119, (byte) height, 29, 104, (byte) width, 29, 72, (byte) ctrlPos },
				array
		));
	}

	/**
	 * print QR code
	 * @param data
	 * @param capacity
	 * @param errorCorrectionLevel
	 * @throws PrinterException
	 */
	public void printQrCode(@NonNull String data,
			@IntRange(from = 1, to = 16) int capacity,
			@IntRange(from = 0, to = 3) int errorCorrectionLevel)
			throws PrinterException {
		if ((capacity < 1 || capacity > 16)
				|| (errorCorrectionLevel < 0 || errorCorrectionLevel > 3)) {
			throw new PrinterException("passing param error!");
		}

		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		if (bytes.length == 0) {
			throw new PrinterException("passing param error!");
		}

		sendBytes(DataEncoder.mergeBytes(
				new byte[] { 29, 0x28, 0x6b,
						(byte) ((bytes.length + 3) % 256),
						(byte) ((bytes.length + 3) / 256), 0x31, 0x50, 0x30 },
				bytes,
				new byte[] {},
				new byte[] {},
				new byte[] {}));
	}

	/**
	 * print bitmap as raster image
	 * @param bitmap
	 * @param mode bitmap deal width pattern, same for the following function
	 * @throws PrinterException
	 */
	public void printBitmap(@NonNull Bitmap bitmap,
			@IntRange(from = 0, to = 3) int mode) throws PrinterException {
		byte[] params = new byte[] { 29, 118, 0x30, (byte) mode };
		sendBytes(DataEncoder.mergeBytes(
				params,
				DataEncoder.toRasterData(bitmap)
		));
	}

	/**
	 * print bitmap
	 * @param bitmap
	 * @param mode bitmap deal width pattern, same for the former function
	 * @throws PrinterException
	 */
	public void printBitmap2(Bitmap bitmap,
							int mode) throws PrinterException {
		sendBytes(DataEncoder.toBitmapCommand(bitmap, mode));
	}

	/**
	 * cut an paper
	 * @param type full cut (not keep paper) 0; partial cut (keep paper bit) 1;
	 * 		  	   feed paper and cut 2
	 * @param paperAfter feed paper the required height after cutting paper
	 * @throws PrinterException
	 */
	public void cutPaper(@IntRange(from = 0, to = 2) int type,
						 @IntRange(from = 0x00, to = 0xFF) int paperAfter) throws PrinterException {
		switch (type) {
		case 0x00:
		case 0x01:
			sendBytes(new byte[] { 29, 86, (byte) type });
			break;

		case 0x02:
			sendBytes(new byte[] { 29, 86, 0x42, (byte) paperAfter });
			break;
			
		default:
			break;
		}
	}

	/**
	 * print column text
	 * @param colsTextArr
	 * @param colsWidthArr
	 * @param colsAlign
	 * @throws PrinterException
	 */
	public void printColumnsText(final String[] colsTextArr, int[] colsWidthArr,
			int[] colsAlign) throws PrinterException {
		if (colsTextArr == null || colsWidthArr == null || colsAlign == null)
			throw new PrinterException("passing param error!");
		if (colsTextArr.length != colsWidthArr.length
				|| colsTextArr.length != colsAlign.length) {
			throw new PrinterException("passing param error!");
		}
		byte[] b = new byte[] {};
		try {
			b = buildColumnLines(colsTextArr, colsWidthArr, colsAlign);
			sendBytes(DataEncoder.mergeBytes(new byte[] {}, b));
		} catch (Exception e) {
			throw new PrinterException(e.getMessage());
		}
	}

	public void sendRawData(byte[] data) throws PrinterException {
		sendBytes(data);
	}

	/**
	 * printer status
	 * @return printer status code
	 * @throws PrinterException
	 */
	public synchronized int getPrinterStatus() throws PrinterException {
		if (printer == null) {
			throw new PrinterException("printer not specified!");
		}
		return printer.getStatus();
	}

	/**
	 * sends data to the printer port in chunks of 1024 bytes
	 * @param buf
	 * @throws PrinterException
	 */
	private synchronized void sendBytes(byte[] buf) throws PrinterException {
		if (printer == null) {
			throw new PrinterException("printer not specified!");
		}
		int length = 1024;
		byte[] array = new byte[length];
		int len = buf.length / array.length;
		int i = 0;
		for (i = 0; i < len; i++) {
			System.arraycopy(buf, i * array.length, array, 0, array.length);
			printer.getPort().write(array);
		}
		len = buf.length % array.length;
		if (len > 0) {
			array = new byte[len];
			System.arraycopy(buf, i * length, array, 0, array.length);
			printer.getPort().write(array);
		}
	}

	/**
	 * Every line has a max width.
	 * If encounter last char size larger than 1, but the printer's remaining size is 1,
	 * just replaced by another space.
	 * If encounter the last char length 2, but only 1 remaining, replaced by space too.
	 *
	 * @param colsTextArr
	 * @param colsWidthArr
	 * @param colsAlign
	 * @return
	 * @throws Exception
	 */
	private byte[] buildColumnLines(final String[] colsTextArr, int[] colsWidthArr,
			int[] colsAlign) throws Exception {
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		boolean isNeedNextLine = false;
		int max_line = 48;
		int lensCnt[] = new int[colsTextArr.length];
		do {
			isNeedNextLine = false;
			byte lineBytes[] = new byte[max_line + 1];
			Arrays.fill(lineBytes, (byte) 0x20);
			lineBytes[lineBytes.length - 1] = '\n';

			int srcPos = 0;
			for (int i = 0; i < colsTextArr.length; i++) {
				int leftBytes = 0;
				if (colsWidthArr[i] + srcPos > max_line) {
					leftBytes = max_line - srcPos;
				} else {
					leftBytes = colsWidthArr[i];
				}
				byte[] rsrc = colsTextArr[i].getBytes("");
				int valueLen = rsrc.length - lensCnt[i];
				if (valueLen <= leftBytes) {
					switch (colsAlign[i]) {
					case 0:// left
						System.arraycopy(rsrc, lensCnt[i], lineBytes, srcPos,
								valueLen);
						break;

					case 1:// center
						System.arraycopy(rsrc, lensCnt[i], lineBytes, srcPos
								+ (leftBytes - valueLen) / 2, valueLen);
						break;

					case 2:// right
						System.arraycopy(rsrc, lensCnt[i], lineBytes, srcPos
								+ leftBytes - valueLen, valueLen);
						break;

					default:
						throw new PrinterException("passing param error!");
					}

					srcPos += leftBytes;
					lensCnt[i] += valueLen;
				} else {
					if (leftBytes <= 1) {
						if (leftBytes == 1) {
							if ((rsrc[lensCnt[i]] & 0xFF) < 0x80) { // symbol
								System.arraycopy(rsrc, lensCnt[i], lineBytes,
										srcPos, leftBytes);
								lensCnt[i] += leftBytes;
								isNeedNextLine = true;
							}
							srcPos += leftBytes;
						}
					} else {
						// j ends at the number of source bytes consumed for this line
						int j;
						for (j = 0; j < leftBytes; j++) {
							int c_ = rsrc[lensCnt[i] + j] & 0xFF;
							if (c_ < 0x80) // < 128, symbol
							{
								lineBytes[srcPos + j] = rsrc[lensCnt[i] + j];
							} else {
								j++;
								if (j == leftBytes) {
									j--;
									break;
								} else if ((rsrc[lensCnt[i] + j] & 0xFF) > 0x39)// other
								{
									System.arraycopy(rsrc, lensCnt[i] + j - 1,
											lineBytes, srcPos + j - 1, 2);
								} else { // number
									j += 2;
									if (j >= leftBytes) {
										j -= 3;
										break;
									} else {
										System.arraycopy(rsrc, lensCnt[i] + j
												- 3, lineBytes, srcPos + j - 3, 4);
									}
								}
							}
						}
						lensCnt[i] += j;
						srcPos += leftBytes;
						// j is 0 only for a character wider than the column: no line would ever take it
						isNeedNextLine |= j > 0;
					}
				}
			}
			writer.write(lineBytes);
		} while (isNeedNextLine);
		return writer.toByteArray();
	}

}
