/*
 * Converts encoded image bytes and single characters into int arrays of ARGB pixels, with size,
 * row pitch and alpha fields set beside them for a caller to read. Images arrive through a byte
 * buffer that fillImageFileData allocates and the caller fills, and either load method decodes it,
 * drops the buffer and stores the pixels. Characters are drawn in white into a shared 64x64 bitmap
 * with an optional custom typeface, falling back to the default typeface when the custom one
 * yields an empty result. Two static helpers pick a decode sample size and round sizes up to
 * powers of two.
 */
package com.zennobex.android.jgxcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class JNIGraphUtils
{
	/**
	 * Default typeface, always used at the unscaled size; the custom font alone gets
	 * mFontSizeScale.
	 */
	private Paint mSystemFont = new Paint();

	public Paint mCustomFont=null;

	public Bitmap fontImage = null;
	/**
	 * The glyph bitmap and canvas are reused for every character, so a glyph is clipped at 64
	 * pixels in each direction.
	 */
	public Canvas fontCanvas = null;

	public byte[] aImageFileData = null;
	public int    iImageWidth=0;
	public int    iImageHeight=0;
	/**
	 * Pitch is bytes per row, four per ARGB pixel, e.g. a 100-pixel row gives 400.
	 */
	public int    iImagePitch=0;
	public int    iImageAlpha=0;
	public int[]  aImageData = null;

	public int    iTextWidth=0;
	public int    iTextHeight=0;
	public int    iTextPitch=0;
	public int    iTextAlpha=0;
	/**
	 * Rows here are 64 ints apart, matching iTextPitch of 256 bytes, whatever the glyph width.
	 */
	public int[]  aTextData = null;

	private float mFontSizeScale=1.0f;
	private Rect  mTextRect=new Rect();
	
	JNIGraphUtils()
	{
		fontImage = Bitmap.createBitmap( 64,64,Bitmap.Config.ARGB_8888 );
		fontCanvas = new Canvas( fontImage );
		fontImage.eraseColor( Color.TRANSPARENT );
		
		aTextData = new int[64*64];
		
		mSystemFont.setTypeface(Typeface.create( Typeface.DEFAULT,Typeface.NORMAL ));
		mSystemFont.setAntiAlias( true );
	}

	public void setFontFace( Typeface face )
	{
		if( face != null )
		{
			mCustomFont = new Paint();

			mCustomFont.setTypeface( face );
			mCustomFont.setAntiAlias( true );
		}
		else
		{
			mCustomFont = null;
		}
	}

	public void setFontSizeScale( float scale )
	{
		mFontSizeScale = scale;
	}
	
	public void fillImageFileData( int iFileLength )
	{
		// Must be called and filled before each load, because both load methods clear the buffer
		// once decoding is done.
		aImageFileData = new byte[iFileLength];
	}

	public int loadImage()
	{
		int iRet=0;

		Bitmap img = BitmapFactory.decodeByteArray( aImageFileData,0,aImageFileData.length );
		aImageFileData = null;
		
		if( img!=null )
		{
			iImageWidth  = img.getWidth();
			iImageHeight = img.getHeight();
			iImagePitch  = iImageWidth<<2;
			// Reported as 1 or 0 instead of a boolean.
			iImageAlpha  = img.hasAlpha() ? 1 : 0;

			aImageData = new int[iImageWidth*iImageHeight];

			img.getPixels( aImageData,0,iImageWidth,0,0,iImageWidth,iImageHeight );
			img.recycle();
		}
		else iRet=-1;
		
		return iRet;
	}

	public int loadImageAsTexture()
	{
		int iRet=0;

		Bitmap bmp = BitmapFactory.decodeByteArray( aImageFileData,0,aImageFileData.length );
		aImageFileData = null;
		
		if( bmp==null )
		{
			iRet=-1;
		}
		else
		{
			// Textures need power-of-two dimensions
			int iWidth  = nextPOT( bmp.getWidth() );
			int iHeight = nextPOT( bmp.getHeight() );

			Bitmap img=null;

			// An image already power-of-two sized is used directly, so dimensions and pixels match
			// the decoded file.
			if( iWidth==bmp.getWidth() && iHeight==bmp.getHeight() )
			{
				img = bmp;
			}
			else
			{
				img = Bitmap.createBitmap( iWidth,iHeight,Bitmap.Config.ARGB_8888 );
				Canvas canvas = new Canvas( img );
				// The source is stretched to fill the larger bitmap, not padded, e.g. 100x60
				// becomes 128x64 with every pixel resampled.
				canvas.drawBitmap( bmp, new Rect(0,0,bmp.getWidth(),bmp.getHeight()), new Rect(0,0,iWidth,iHeight), null );
				bmp.recycle();
			}
				
			if( img!=null )
			{
				iImageWidth  = img.getWidth();
				iImageHeight = img.getHeight();
				iImagePitch  = iImageWidth<<2;
				iImageAlpha  = img.hasAlpha() ? 1 : 0;
	
				aImageData = new int[iImageWidth*iImageHeight];
	
				img.getPixels( aImageData,0,iImageWidth,0,0,iImageWidth,iImageHeight );
				img.recycle();
			}
			else iRet=-1;
		}

		return iRet;
	}

	public void releaseImageData()
	{
		aImageFileData = null;
		aImageData = null;
	}

	public int getTextWidth( String text,int iSize )
	{
		int iWidth=0;

		if( mCustomFont != null )
		{
			iWidth = getTextWidthWithFont( mCustomFont,text,iSize*mFontSizeScale );
		}

		// A zero width from the custom font, such as when no custom font is set, falls back to the
		// system font.
		if( iWidth==0 )
		{
			iWidth = getTextWidthWithFont( mSystemFont,text,iSize );
		}

		return iWidth;
	}

	private int getTextWidthWithFont( Paint font,String text,float fSize )
	{
		font.setTextSize( fSize );
		font.getTextBounds( text,0,text.length(),mTextRect );

		return ( mTextRect.width() >= 0 ) ? mTextRect.width() : 0;
	}

	public void drawText( char iCode,int iSize )
	{
		String text=String.format("%c", iCode);

		// Reset first so the fallback check below sees only the result of this call.
		iTextWidth = iTextHeight = 0;

		if( mCustomFont != null )
		{
			drawTextWithFont( mCustomFont,text,iSize*mFontSizeScale );
		}

		// Fall back to the system font when the custom font has no glyph
		if( iTextWidth==0 || iTextHeight==0 )
		{
			drawTextWithFont( mSystemFont,text,iSize );
		}
	}

	private void drawTextWithFont( Paint font,String text,float fSize )
	{
		font.setTextSize( fSize );
		fontImage.eraseColor( Color.TRANSPARENT );

		font.getTextBounds( text,0,text.length(),mTextRect );
		font.setColor( Color.WHITE );

		// Width runs from the drawing origin to the right edge of the glyph bounds, so left-side
		// bearing is included.
		iTextWidth = Math.max( 0,mTextRect.right );
		// Height covers the full ascent and descent plus how far the glyph bounds reach below the
		// baseline.
		iTextHeight = Math.max( 0,(int)(-font.ascent() + font.descent() + mTextRect.bottom) );

		// The baseline sits at -ascent, putting the top of the font's ascent at row 0 of the
		// bitmap.
		fontCanvas.drawText( text,0,-font.ascent(),font );

		// Only the top-left area clipped to 64x64 is copied; nothing is copied for an empty glyph.
		if( iTextWidth > 0 )
			fontImage.getPixels( aTextData,0,fontImage.getWidth(),0,0,Math.min( iTextWidth,fontImage.getWidth() ),Math.min( iTextHeight , fontImage.getHeight()) );

		iTextPitch = fontImage.getWidth()<<2;
	}

	public static int computeSampleSize( BitmapFactory.Options options,int minSideLength, int maxNumOfPixels )
	{
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound keeps the pixel count within maxNumOfPixels: 1000x800 with a cap of 100000
		// gives ceil(sqrt(8)) = 3.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil( Math.sqrt(w*h / maxNumOfPixels ) );
		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min( Math.floor(w/minSideLength),Math.floor(h/minSideLength) );

		int initialSize;

		// A -1 argument means no limit; when the side limit would allow less shrinking than the
		// pixel cap needs, the cap wins.
		if( upperBound < lowerBound ) initialSize = lowerBound;
		else if( maxNumOfPixels == -1 && minSideLength == -1 ) initialSize = 1;
		else if( minSideLength == -1 ) initialSize = lowerBound;
		else initialSize = upperBound;

		int roundedSize;

		// Small sizes round up to a power of two (3 becomes 4), larger ones to a multiple of 8 (10
		// becomes 16).
		if( initialSize <= 8 )
		{
			roundedSize = 1;
			while( roundedSize < initialSize ) roundedSize <<= 1;
		}
		else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	static int nextPOT( int x )
	{
		// Subtracting one first keeps exact powers unchanged; the shifts copy the top set bit into
		// all lower bits, so 100 becomes 99, then 127, and returns 128.
		x = x - 1;
		x = x | (x >> 1);
		x = x | (x >> 2);
		x = x | (x >> 4);
		x = x | (x >> 8);
		x = x | (x >>16);
		return x + 1;
	}
}
