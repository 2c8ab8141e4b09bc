/*
 * Holds the context, key handler, composition listener and screen size that composing styles reach
 * through their listener. getComposingText returns one of two things. When the input mode manager
 * reports state 0 for mode 32768, it returns a clipboard label string. Otherwise it returns the
 * composing string from the active store's input state. The store is fetched lazily from the key
 * handler and cached as the cache listener. The portrait flag, set from outside, picks which of
 * the two sorted screen dimensions is reported.
 */
package app.ime.composing.style;

import android.content.Context;

import app.cache.api2.CacheListener;
import app.cache.decoder.model.InputState;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonHostBridge;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ImeManager;
import app.ime.pinyin.composing.model.ComposingListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnScrollListener;
import app.util.UiUtils;

import com.valsaro.inputmethod.R;

public class ComposingStyleContext
  implements ComposingListener
{
  public CacheListener cacheListener;
  public Context context;
  public OnCompositionListener compositionListener;
  public ImeKeyHandler keyHandler;
  /**
   * Sorted screen size: in portrait the height is sizes[1], in landscape it is sizes[0].
   */
  public int[] sizes;
  public boolean useScale;
  public OnScrollListener scrollListener;
  public boolean portrait;
  /** Set by the popup when the candidate grid is laid out flipped. */
  public boolean flipped;
  /** Set by the popup from the cloud setting when it is about to show. */
  public boolean cloudEnabled;
  
  public ComposingStyleContext(Context context, ImeKeyHandler keyHandler, OnCompositionListener compositionListener, OnScrollListener scrollListener)
  {
    this.context = context;
    this.keyHandler = keyHandler;
    this.compositionListener = compositionListener;
    this.sizes = new int[2];
    UiUtils.getScreenSize(this.context, this.sizes);
    // keep the smaller dimension first
    if (this.sizes[0] > this.sizes[1])
    {
      int i = this.sizes[0];
      this.sizes[0] = this.sizes[1];
      this.sizes[1] = i;
    }
    this.scrollListener = scrollListener;
  }
  
  /**
   * middle gives 0.5 and small gives 0.25; a null size gives 0.
   */
  public float getRatio(Size size)
  {
    float f;
    if (size == Size.middle) {
      f = 0.5F;
    } else if (size == Size.small) {
      f = 0.25F;
    } else {
      f = 0.0F;
    }
    return f;
  }
  
  public int getHeight()
  {
    // compositionListener must be an ImePopupController for this and getDisplayOffset.
    return ((ImePopupController)this.compositionListener).getLayoutHeight();
  }
  
  public int getDisplayOffset()
  {
    return ((ImePopupController)this.compositionListener).getDisplayOffset();
  }
  
  /**
   * True only when bit 0x2 of the store's compose status (touch info recorded) is set.
   */
  public boolean isFlagSet()
  {
    boolean bool = false;
    getCacheListener();
    // Masking with 0x2 yields only 0 or 2. For example, revision 6 gives true and revision 5 gives
    // false.
    if ((((CandidateStore)getCacheListener()).state.revision & 0x2) == 2) {
      bool = true;
    }
    return bool;
  }
  
  /** The screen's height in the current orientation. */
  public int getScreenHeight()
  {
    return this.portrait ? this.sizes[1] : this.sizes[0];
  }

  /**
   * The screen's width in the current orientation: the shorter side in portrait, the longer side
   * in landscape.
   */
  public int getSizeForOrientation()
  {
    return this.portrait ? this.sizes[0] : this.sizes[1];
  }
  
  public String getComposingText()
  {
    EmoticonHostBridge bridge = (EmoticonHostBridge)((CandidateController)this.keyHandler).callbacksListener;
    String str;
    if (((ImeManager)bridge.host.hostWindow).inputModeManager.getModeState(32768) == 0)
    {
      // This branch returns a fixed resource label instead of any engine text.
      str = bridge.host.hostPackageOwner.getResources().getString(R.string.from_clipboard);
    }
    else
    {
      InputState inputState = ((CandidateStore)bridge.host.activeSkin).state.inputState;
      // A missing input state yields null, which hasComposing reports as no composing text.
      str = inputState == null ? null : inputState.composing;
    }
    return str;
  }
  
  public boolean hasComposing()
  {
    return !android.text.TextUtils.isEmpty(getComposingText());
  }

  public CacheListener getCacheListener()
  {
    // After the first call, the cached store keeps being returned even if the key handler's active
    // skin changes.
    if (this.cacheListener == null) {
      this.cacheListener = ((CandidateController)this.keyHandler).activeSkin;
    }
    return this.cacheListener;
  }
  
  public enum Size
  {
    small,
    middle;
  }
}
