package cn.rennolor.scyh_account.floatingeditor;

/**
 * The floating editor's layout and the ids of its cancel, submit and text views.
 */
public class Editor_Holder {
    public final int layoutId;
    public final int cancelId;
    public final int submitId;
    public final int editTextId;

    public Editor_Holder(int layoutId, int cancelId, int submitId, int editTextId) {
        this.layoutId = layoutId;
        this.cancelId = cancelId;
        this.submitId = submitId;
        this.editTextId = editTextId;
    }
}
