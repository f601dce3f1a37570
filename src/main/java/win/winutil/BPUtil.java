/*
 * Draws a verification image. Each createBitmap call picks 4 characters, stores them as the
 * current code, and renders them over a light grey background in random dark colours with random
 * offset and tilt, plus 4 random lines. There is one shared instance, so getCode returns the code
 * from whichever call drew last.
 */
package win.winutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：在 Bitmap 上画 4 位随机字符，getCode() 取最近一次画的字符。
 */
public class BPUtil {
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 4;
	private static final BPUtil instance = new BPUtil();

	private final Random random = new Random();
	/**
	 * The code is empty until the first createBitmap call.
	 */
	private String code = "";

	public static BPUtil getInstance() {
		return instance;
	}

	/** 画一张 width x height 的验证码图，字号 fontSize（像素） */
	public Bitmap createBitmap(int width, int height, int fontSize) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(true);
		// The width is split into five slots for four characters; for example, a width of 200
		// gives a step of 40.
		int step = width / (CODE_LENGTH + 1);
		// The baseline treats glyph height as 0.7 of the font size to centre the text vertically.
		// For example, a height of 60 and a font size of 40 give (60 + 28) / 2 = 44.
		float baseline = (height + fontSize * 0.7f) / 2;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(darkColor());
			canvas.save();
			// Each character starts half a step into its slot, plus a random shift of up to half a
			// step. The +1 keeps nextInt's bound positive when the step is 0 or 1.
			float x = step * (i + 0.5f) + random.nextInt(step / 2 + 1);
			// Each character is tilted by -15 to 15 degrees around its own baseline point.
			canvas.rotate(random.nextInt(31) - 15, x, baseline);
			canvas.drawText(String.valueOf(code.charAt(i)), x, baseline, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(darkColor());
			// Line endpoints fall anywhere in the image; nextInt needs a width and height above
			// zero.
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	/** 最近一次 createBitmap 画的验证码 */
	public String getCode() {
		return code;
	}

	private int darkColor() {
		// Each channel is 0 to 119, which keeps the text and lines darker than the 235 grey
		// background.
		return Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120));
	}
}
