import javax.microedition.lcdui.Font;

// 文字排版
public final class Layout {
	// 基线锚点相对矩形竖直中心的偏移：默认字体的文字竖直居中
	public static int baselineOffset = Font.getDefaultFont()
			.getBaselinePosition() - (Font.getDefaultFont().getHeight() >> 1);
}
