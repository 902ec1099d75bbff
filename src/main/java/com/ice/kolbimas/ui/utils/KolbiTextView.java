/*
 * Text view that replaces every typeface request with a font loaded from the app's assets, chosen
 * by style.
 */
package com.ice.kolbimas.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for setting custom typeface on device.
 * 
 */
public class KolbiTextView extends TextView 
{
  public KolbiTextView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
    super(pContext, pAttrs, pDefStyle);
  }
  
  public KolbiTextView(Context pContext, AttributeSet pAttrs) {
    super(pContext, pAttrs);
  }
  
  public KolbiTextView(Context pContext) {
    super(pContext);
  }
  
  /**
   * The passed typeface is ignored. Only BOLD and ITALIC pick their own font, so BOLD_ITALIC and
   * NORMAL both get the regular one, and each call loads the asset again.
   */
  @Override
  public void setTypeface(Typeface tf, int style) {
    if (style == Typeface.BOLD) {
      super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BryantPro-Bold.otf"));
    } else if(style == Typeface.ITALIC) {
      super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BryantPro-RegularItalic.otf"));
    }else {
      super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BryantPro-Regular.otf"));
    }
  }
  
}
