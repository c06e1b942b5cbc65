/*
 * Keeps a default text in an EditText and tracks whether the field still holds it. bind stores the
 * field, writes the default and attaches a text watcher and a focus listener that receive this
 * helper. setDefaultText rewrites the field only once bind has run.
 */
package com.telralor.freelol.ui.main;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

/**
 * EditText的文本添加默认提示文字
 */

public class TextSyncHelper
{
    private EditText editText;

    /**
     * True only while applyText writes the field.
     */
    boolean syncing = false;
    String text = "";
    String lastText = "";  // 用户自己输入的最后内容, 如果刚刚设置text的值,里面的值为空
    String savedText = "";  // 实际设置的值, 用于验证text和savedText是不是相同
    boolean enabled = false;

    public void setDefaultText(String val)
    {
        this.text = val;
        if (editText!=null) {
            applyText(editText);
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    void applyText(EditText edit)
    {
        syncing = true;
        savedText = this.text;
        // Clearing the typed text on every write makes isValid true right after it.
        lastText = "";
        edit.setText(text);  // 设置初始化的内容

        syncing = false;
    }

    public boolean isValid()
    {
        // Valid if nothing was typed since the last write. Otherwise the default must be non-empty
        // and equal the last value written; for example, default "abc" written by bind, then
        // typing, stays valid until text changes.
        return lastText.equals("") || (text.length()>0 && savedText.equals(text));
    }

    public void bind(EditText edit, @Nullable View.OnFocusChangeListener listener)
    {
        // The field must be bound before setDefaultText can write to it.
        editText = edit;

        // 设置默认文字
        applyText(edit);

        // 文本改变的监听
        edit.addTextChangedListener(new SearchTextWatcher(this, edit));

        // EditText焦点监听
        edit.setOnFocusChangeListener(new EditTextFocusListener(this, edit, listener));
    }
}
