/*
 * PopupWindow tied to an anchor View, with no touch handling and no background, whose show,
 * dismiss and reposition actions can be delayed through an inner Handler. The handler keeps one
 * pending action in its fields: schedule stores the mode and coordinates and posts itself, and run
 * applies the action to the popup if it is still reachable, then clears the pending flag. Changing
 * the anchor or calling dismissDelayed cancels that pending action first. Show and update act only
 * while the anchor's window token is alive.
 */
package ui.popup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class AnchoredPopup extends PopupWindow {

    public View mAnchor ;
    public PopupHandler handler ;
    public int [] location = new int [2] ;
    
    /**
     * Switching to another anchor dismisses at once and drops any pending action; setting the same
     * anchor again does nothing.
     */
    public void setAnchor( View anchor ){
        if( mAnchor != anchor ){
            dismissDelayed( 0 );
            mAnchor = anchor ;
        }
    }
    
    /**
     * A detached anchor returns null from getWindowToken and fails the check, as does one whose
     * window token binder has died.
     */
    public final boolean isAnchoredAttached(){
        return (mAnchor != null && mAnchor.getWindowToken() != null 
                && mAnchor.getWindowToken().isBinderAlive()) ;
    }

    public AnchoredPopup(Context context) {
        super( context );

        // With clipping disabled, the popup may be placed partly outside the screen bounds.
        setInputMethodMode( PopupWindow.INPUT_METHOD_NOT_NEEDED );

        setTouchable( false );
        setBackgroundDrawable( null );

        setClippingEnabled( false );
        
        // Handler's no-argument constructor binds to the constructing thread's Looper, so delayed
        // actions run on that thread.
        handler = new PopupHandler(this) ;
    }

    public void dismissDelayed( long delay ){
        if( handler.pending ) handler.cancelPending();
        
        if( delay <= 0 ){
            dismiss();
        }else{
            // The -1 sizes are stored but never read by a dismiss.
            handler.schedule( delay, 2, null, -1, -1, false );
        }
    }
    
    public class PopupHandler extends Handler implements Runnable {

        /**
         * run returns without acting once the popup has been collected.
         */
        public WeakReference<AnchoredPopup> owner ;
        
        public boolean anchorBelow ;
        /**
         * True from schedule until run finishes or cancelPending removes the post.
         */
        public boolean pending = false ;
        /**
         * Private copy of the location passed to schedule, so later writes to the caller's array
         * do not move a pending show or update.
         */
        public int [] offset = new int [2] ;
        /** 1 显示，2 关闭，3 更新位置和大小 */
        public int mode, xOffset, yOffset ;
        
        public PopupHandler( AnchoredPopup popup ) {
            owner = new WeakReference<>( popup );
        }
        
        public void schedule( long delay, int type, int[] location, int xOffset, int yOffset,
                              boolean anchorBelow) {
            // Fields are overwritten without cancelling an earlier post, so two schedule calls
            // leave two posts that both read the latest fields; callers wanting a single action
            // call cancelPending first.
            this.mode = type ;
            // 关闭操作不需要位置
            if( 2 != type ){
                // Modes 1 and 3 need a non-null location array with at least two entries.
                System.arraycopy( location, 0, offset, 0, 2 );
            }
            this.xOffset = xOffset ;
            this.yOffset = yOffset ;
            this.anchorBelow = anchorBelow ;
            this.pending = true ;
            postDelayed( this, delay );
        }
        
        /**
         * 取消调度，如果存在调度操作
         * @return true 即对应的调度未执行，false 没有待执行的调度
         */
        public boolean cancelPending(){
            if( !pending ) return false ;
            pending = false ;
            removeCallbacks( this );
            return true ;
        }

        @Override
        public void run() {
            
            final AnchoredPopup popup = owner.get() ;
            if( popup == null )
                return ;
            
            switch( this.mode ){
            case 1 :
                if( isAnchored( popup ) ){
                    // On KITKAT and older, a popup not meant to sit below the anchor uses top-left
                    // gravity; otherwise it uses bottom-left, and both are placed at the stored
                    // offset.
                    if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT 
                            && !this.anchorBelow ){
                        popup.showAtLocation( getAnchor(popup), Gravity.TOP | Gravity.LEFT, offset[0], offset[1] );
                    }else{
                        popup.showAtLocation( getAnchor(popup), Gravity.BOTTOM | Gravity.LEFT, offset[0], offset[1] );
                    }
                }
                break ;

            case 2 :
                // Dismiss skips the anchor check, so it works even after the anchor has left its
                // window.
                popup.dismiss();
                break ;

            case 3 :
                if( isAnchored( popup ) ){
                    // Refreshes the popup's location array with the anchor's window position; the
                    // update itself uses the stored offset as x and y, and xOffset and yOffset as
                    // width and height.
                    getAnchor(popup).getLocationInWindow( getLocation( popup ) );
                    popup.update( offset[0], offset[1], xOffset, yOffset );
                }
                break ;
            }
            
            // Cleared after every run, including when the anchor check skipped the action.
            this.pending = false ;
        }
        
    }
    
    /**
     * Static accessors the handler uses to reach popup state.
     */
    public static boolean isAnchored( AnchoredPopup popup ){
        return popup.isAnchoredAttached();
    }
    
    public static View getAnchor( AnchoredPopup popup ){
        return popup.mAnchor ;
    }
    
    public static int[] getLocation( AnchoredPopup popup ){
        return popup.location ;
    }
    
    
}
