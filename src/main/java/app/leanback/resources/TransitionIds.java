/*
 * Lists int constants naming transition resources, declared public static final so each is a
 * compile-time constant copied into the code that uses it.
 */
package app.leanback.resources;

/** Transition resource IDs. */
public final class TransitionIds {
    /**
     * The first eleven values rise but skip numbers, and the seven after them fill every gap, so
     * the 18 names together cover 0x7f150001 through 0x7f150012 exactly once; declaration order
     * therefore does not match numeric order.
     */
    public static final int lb_browse_enter_transition = 0x7f150001;
    public static final int lb_browse_return_transition = 0x7f150005;
    public static final int lb_details_return_transition = 0x7f150007;
    public static final int lb_enter_transition = 0x7f150008;
    public static final int lb_guidedstep_activity_enter = 0x7f150009;
    public static final int lb_guidedstep_activity_enter_bottom = 0x7f15000a;
    public static final int lb_return_transition = 0x7f15000b;
    public static final int lb_shared_element_enter_transition = 0x7f15000c;
    public static final int lb_shared_element_return_transition = 0x7f15000d;
    public static final int lb_vertical_grid_enter_transition = 0x7f150010;
    public static final int lb_vertical_grid_return_transition = 0x7f150012;
    public static final int lb_browse_entrance_transition = 0x7f150002;
    public static final int lb_browse_headers_in = 0x7f150003;
    public static final int lb_browse_headers_out = 0x7f150004;
    public static final int lb_details_enter_transition = 0x7f150006;
    public static final int lb_title_in = 0x7f15000e;
    public static final int lb_title_out = 0x7f15000f;
    public static final int lb_vertical_grid_entrance_transition = 0x7f150011;
}
