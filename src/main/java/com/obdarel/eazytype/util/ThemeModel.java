/*
 * Carries the settings of a keyboard theme as colour strings and integer codes, with defaults from
 * the no-argument constructor, and passes between components as a Parcelable. writeToParcel and
 * the private Parcel constructor exchange twenty values in one fixed order. hintColor,
 * borderColor, shadowEnabled, fontStyle, fontWeight and textAlign are not among them, so after a
 * round trip through a parcel they hold the constructor defaults. The getters at the end return
 * other fields under the names the editor uses, so a single stored field can carry two meanings.
 */
package com.obdarel.eazytype.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for theme data 
 *
 */
public class ThemeModel implements Parcelable 
{
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel. createFromParcel calls the private
	 * constructor, which must read values in the same order that writeToParcel wrote them.
	 */
	public static final Creator<ThemeModel> CREATOR = new Creator<ThemeModel>() 
	{
		@Override
		public ThemeModel createFromParcel(Parcel source) 
		{
			return new ThemeModel(source);
		}

		@Override
		public ThemeModel[] newArray(int size) 
		{
			return new ThemeModel[size];
		}
	};
	
	private int themeId;
	private String name;
	private String backgroundImage;
	private String fontName;
	private String accentColor;
	private String fontPath;
	private String textColor;
	
	private int alpha;
	private int layoutStyle;
	private String shadowColor;
	private String keyTextColor;
	
	public int getRowWidth() {
		return rowWidth;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRowWidth(int rowWidth) {
		this.rowWidth = rowWidth;
	}

	public int getShape() {
		return shape;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getGradientType() {
		return gradientType;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public String getName() {
		return name;
	}

	/**
	 * Accepts a colour either as a decimal integer string or as a string that starts with #. A
	 * string that ThemeUtils.isNumeric accepts is parsed and stored as #AARRGGBB; for example,
	 * "255" gives alpha, red and green 0 and blue 255, which is #000000FF. Any other string leaves
	 * the previous value unchanged.
	 */
	public void setKeyTextColor(String keyTextColor) {
		if(ThemeUtils.isNumeric(keyTextColor)){
			int colorVal = Integer.parseInt(keyTextColor);
			this.keyTextColor = ColorUtils.toHexColor(colorVal);
		} else if (keyTextColor.startsWith("#")) {
			this.keyTextColor = keyTextColor;
		}
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontName() {
		return fontName;
	}

	public void setGradientType(int gradientType) {
		this.gradientType = gradientType;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setKeyBorderColor(String keyBorderColor) {
		this.keyBorderColor = keyBorderColor;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setKeyBackgroundColor(String keyBackgroundColor) {
		this.keyBackgroundColor = keyBackgroundColor;
	}
	
    private String hintColor;
	
	private String borderColor;
	public void setFontWeight(int fontWeight) {
		this.fontWeight = fontWeight;
	}

	public String getKeyTextColor() {
		return keyTextColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public int getAngle() {
		return angle;
	}

	public void setHintColor(String hintColor) {
		this.hintColor = hintColor;
	}

	public int getLayoutStyle() {
		return layoutStyle;
	}
	
	private int angle;
	private int gradientType;
	private int shape;
	private String keyBorderColor;
	private String keyBackgroundColor;
	/**
	 * Has no setter, and the constructor does not assign it, so only the Parcel constructor sets
	 * it; a newly built model holds 0.
	 */
	private int themeType;
	/**
	 * No getter reads keyPadding or extra; the two values only travel through the parcel.
	 */
	private int keyPadding;
	private int rowWidth;
	private int extra;
	
	/**
	 * Not parcelled and not exposed by any method, so it keeps the false set by the constructor.
	 */
	private boolean shadowEnabled;

	public String getFontPath() {
		return fontPath;
	}
	
	/**
	 * Every field except themeType gets an explicit default here. backgroundImage starts as a #
	 * colour string, which is the form ThemeDialogHelper also uses when it has no bitmap.
	 */
	public ThemeModel()
	{
		this.themeId = 0;
		name = "Custom Theme";
		this.backgroundImage = "#FFFFFF"; 
		this.fontName = "";
		this.accentColor = "#678734";
		this.fontPath = "";
		this.textColor = "#FFFFFF";
		this.hintColor = "#212121";
		this.borderColor = "#FFFFFF";
		this.alpha = 255;
		this.layoutStyle = 1;
		this.shadowColor = "#000000";
		this.keyTextColor = "#000000";
		
		this.angle = 45;
		this.gradientType = 0;
		this.shape = 0;
		this.keyBorderColor = "#000000";
		this.keyBackgroundColor = "#FFFFFF";
		
		this.keyPadding = 0;
		this.rowWidth = 1;
		this.extra = 0;
		
		this.shadowEnabled = false;
		
		this.fontStyle = 1;
		this.fontWeight = 2;
		this.textAlign = 0;
	}
	
	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * The write order here defines the parcel layout. A field added, removed or moved here must
	 * change the Parcel constructor in the same way, or every later value is read into the wrong
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(themeId);
		dest.writeString(name);
		dest.writeString(backgroundImage);
		dest.writeString(fontName);
		dest.writeString(accentColor);
		dest.writeString(fontPath);
		dest.writeString(textColor);
		dest.writeInt(alpha);
		dest.writeInt(layoutStyle);
		dest.writeString(shadowColor);
		dest.writeString(keyTextColor);
		
		dest.writeInt(angle);
		dest.writeInt(gradientType);
		dest.writeInt(shape);
		dest.writeString(keyBorderColor);
		dest.writeString(keyBackgroundColor);
		
		dest.writeInt(themeType);
		dest.writeInt(keyPadding);
		dest.writeInt(rowWidth);
		dest.writeInt(extra);
		
	}

	private ThemeModel(Parcel source) 
	{
		// defaults for the fields that are not parcelled
		this();
		themeId = source.readInt();
		name = source.readString();
    	backgroundImage = source.readString();
    	fontName = source.readString();
    	accentColor = source.readString();
    	fontPath = source.readString();
    	textColor = source.readString();
    	alpha = source.readInt();
    	layoutStyle = source.readInt();
    	shadowColor = source.readString();
    	keyTextColor = source.readString();
    	
    	angle = source.readInt();
		gradientType = source.readInt();
		shape = source.readInt();
		keyBorderColor = source.readString();
		keyBackgroundColor = source.readString();
		
		themeType = source.readInt();
		keyPadding = source.readInt();
		rowWidth = source.readInt();
		extra = source.readInt();
	}

    /**
     * These fields are declared after the constructor but set inside it; instance fields exist
     * before any constructor body runs, so where they are declared has no effect.
     */
    private int fontStyle;
	private int fontWeight;
	private int textAlign;
	
	public int getFontStyle() {
		return fontStyle;
	}
	
	public int getFontWeight() {
		return fontWeight;
	}

	public String getKeyBorderColor() {
		return keyBorderColor;
	}
	
	public String getKeyBackgroundColor() {
		return keyBackgroundColor;
	}

	public int getThemeType()
	{
		return themeType;
	}
	public String getHintColor() {
		return hintColor;
	}

	// Editor names for fields stored under other setters (see CustomThemeActivity.createThemeModel).
	public String getKeyColor() {
		// Returns textColor, so the key colour and the text colour share one field and changing
		// either changes both.
		return textColor;
	}

	public String getBottomKeyColor() {
		return hintColor;
	}

	public String getPressedKeyColor() {
		return keyBorderColor;
	}

	/**
	 * fontName doubles as the keyboard background value. ThemeDialogHelper never sets fontName, so
	 * a theme saved there returns the constructor default here.
	 */
	public String getKeyboardBackground() {
		return fontName;
	}

	public int getKeyBorderWidth() {
		// layoutStyle doubles as the key border width, and ThemeDialogHelper copies it, so the
		// border width carries over into the saved theme.
		return layoutStyle;
	}

	public int getKeyTextSize() {
		// angle doubles as the key text size, and ThemeDialogHelper copies it along with the other
		// copied fields.
		return angle;
	}

	
}
