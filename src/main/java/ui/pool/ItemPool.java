/*
 * Holds a piece of text with its measured width and height; obtain pops the head of a static
 * linked free list and decrements poolSize, or allocates a new instance when the list is empty.
 */
package ui.pool;

public class ItemPool {

    /** 从回收链表中取出一个对象，链表为空时新建 */
    public static ItemPool obtain() {
        ItemPool recycle = recycled ;
        if( recycle != null ){
            recycled = recycle.next ;
            poolSize-- ;
        }else{
            recycle = new ItemPool() ;
        }
        
        return recycle ;
    }

    public float textHeight, textWidth ;
    public CharSequence text ;
    public ItemPool next ;
    public static ItemPool recycled ;
    public static int poolSize ;
}
