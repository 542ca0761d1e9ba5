package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能粘贴的输入框: the paste actions of the text menu do nothing, so only typed text gets in.
 */
public class CanNotPasteEditView extends EditText {

    public CanNotPasteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
