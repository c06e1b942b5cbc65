/*
 * Compound text field. A layout is inflated holding an EditText, a left icon and a clear button,
 * and XML attributes in the android namespace are copied onto the inner EditText. The text, focus
 * and click listeners are each created with a reference to this control. The clear button is shown
 * only while the field is focused, enabled and not empty. Attributes are read after inflation
 * because they write to the inner views, and the maxLength and digits values gathered there become
 * input filters at the end.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telralor.game.chongnengbase.ResIds;

/**
 * 带左侧图标和清除按钮的编辑框
 */
public class EditDelCtrl extends RelativeLayout {

    public EditDelCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // initView must come first, because readAttributes writes to editText and leftImage, which
        // initView finds.
        initView(context);
        readAttributes(context, attrs);
    }

    public EditDelCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        readAttributes(context, attrs);
    }

    public EditDelCtrl(Context context) {
        super(context);
        // No attributes are read here, so no filters are set and the left icon stays as the layout
        // defines it.
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, ResIds.LayoutIds.edit_del, this);

        editText = (EditText) findViewById(ResIds.ViewIds.edit_content);
        // textWatcher is already set by this point, because field initialisers run right after
        // super returns and before the constructor calls this method.
        if (this.textWatcher != null) {
            editText.addTextChangedListener(this.textWatcher);
        }
        editText.setOnFocusChangeListener(focusListener);

        leftImage = (ImageView) findViewById(ResIds.ViewIds.left_img);

        clearButton = (ImageView) findViewById(ResIds.ViewIds.right_btn);
        clearButton.setOnClickListener(new EditDelClickListener(this));
    }

    public static void log(String fmt, Object...args) {
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray sa = getContext().obtainStyledAttributes(attrs, ResIds.StyleableIds.EditDelCtrl);
        // getIndexCount covers only the attributes actually set on this view, so an omitted
        // attribute leaves the edit's layout default in place.
        int N = sa.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = sa.getIndex(i);
            
            if (attr == ResIds.StyleableIds.EditDelCtrl_android_gravity) {
                String gravity = sa.getString(attr);
                if (gravity != null && gravity.length() > 0) {
                    // Gravity is read as text and parsed, so "0x11" gives 17. A result of 0 is
                    // treated as unset.
                    int gv = parseNumber(gravity);
                    if (gv != 0) {
                        editText.setGravity(gv);
                    }
                }
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_textSize) {
                String size = sa.getString(attr);
                TextStyleUtil.TextStyle style = TextStyleUtil.parseDimension(size);
                if (style != null && style.value != 0.0f) {
                    // When the parsed style reports sp, the size is set in sp, otherwise in dip. A
                    // zero value is skipped.
                    editText.setTextSize(style.inSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, style.value);
                }
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_textColor) {
                // -0x80 marks a missing value; only a different int is applied as the color.
                int color = sa.getInt(attr, -0x80);
                if (color != -0x80) {
                    editText.setTextColor(color);
                }
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_singleLine) {
                boolean sl = sa.getBoolean(attr, true);
                editText.setSingleLine(sl);
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_inputType) {
                String inputType = sa.getString(attr);
                if (inputType != null && inputType.length() > 0) {
                    // The string check only confirms that the attribute has a value. The int read
                    // gives the flag value and falls back to the current input type.
                    int it = sa.getInt(attr, editText.getInputType());
                    editText.setInputType(it);
                }
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_hint) {
                String hint = sa.getString(attr);
                if (hint != null) {
                    editText.setHint(hint);
                }
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_textColorHint) {
                int color = sa.getInt(attr, -0x80);
                if (color != -0x80) {
                    editText.setHintTextColor(color);
                }
            } else if (attr == ResIds.StyleableIds.EditDelCtrl_android_maxLength) {
            	// Stored but not applied yet; updateFilters turns a positive value into a length
            	// filter.
            	maxLength = sa.getInt(attr, -1);
            } else if (attr == ResIds.StyleableIds.EditDelCtrl_android_enabled) {
                boolean enabled = sa.getBoolean(attr, true);
                editText.setEnabled(enabled);
            } else if (attr == ResIds.StyleableIds.EditDelCtrl_android_src) {
                // 图标在循环结束后统一处理
            } else if(attr == ResIds.StyleableIds.EditDelCtrl_android_digits) {
                String inputType = sa.getString(attr);
                if (inputType != null && inputType.length() > 0) {
                    // Kept as the set of allowed characters for AllowedCharsFilter once the loop
                    // ends.
                    digits = inputType;
                }
            }
            log("------[edc] attr[%d] end----", i);
        }

        Drawable icon = sa.getDrawable(ResIds.StyleableIds.EditDelCtrl_android_src);
        int rs = icon != null ? editText.getPaddingLeft() : 0;
        if (icon != null) {
            leftImage.setImageDrawable(icon);
        } else {
            // Without an icon, the left image is removed from layout. The edit's left padding is
            // replaced by dpToPx of zero, and its other paddings are kept.
            int rc = editText.getPaddingRight();
            int rt = editText.getPaddingTop();
            int rb = editText.getPaddingBottom();
            rs = TextStyleUtil.dpToPx(getContext(), rs);
            editText.setPadding(rs, rt, rc, rb);
            leftImage.setVisibility(View.GONE);
        }

        sa.recycle();

        // Lets this layout's drawable state follow its children, so a background can react when
        // the inner edit gains focus.
        setAddStatesFromChildren(true);

        // Runs after the loop so that both maxLength and digits are known.
        updateFilters();
    }

    private int parseNumber(String num) {
        int n = 0;
        int len = num == null ? 0 : num.length();
        if (len == 0) {
            return 0;
        }
        int radix = 10;
        // Only strings longer than two characters can carry a 0x prefix. "0x" on its own stays
        // decimal, fails to parse and gives 0, as does any non-number.
        if (len > 2) {
            char c1 = num.charAt(0);
            char c2 = num.charAt(1);
            if (c1 == '0' && (c2 == 'x' || c2 == 'X')) {
                radix = 16;
                num = num.substring(2);
            }
        }

        try {
            n = Integer.parseInt(num, radix);
        } catch (Exception ex) {
            // 解析失败时返回0
        }

        return n;
    }

    /**
     * Focus decides first: an unfocused field always hides the button. A focused, enabled field
     * shows it only when the text is not empty. A focused but disabled field leaves it as it was.
     */
    public void updateClearButton() {
        if (!editText.hasFocus()) {
        	clearButton.setVisibility(GONE);
        } else {
            if (editText.isEnabled()) {
            	if (editText.getText().toString().equals("")){
            		clearButton.setVisibility(GONE);
            	} else {
            		clearButton.setVisibility(VISIBLE);
            	}
            }
        }
    }
    
    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /*事件处理*/

    EditText editText;
    ImageView clearButton;
    private TextWatcher textWatcher = new EditDelTextWatcher(this);
    TextWatcher externalWatcher;

    private OnFocusChangeListener focusListener = new EditDelFocusListener(this);
    OnFocusChangeListener externalFocusListener;

    /*接口*/

    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        if (!enabled) {
        	clearButton.setVisibility(GONE);
        }
    }

    /** A TextWatcher whose callbacks do nothing; callers override the ones they need. */
    public static abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    }

    public void setExternalTextWatcher(TextWatcher textWatcher) {
        this.externalWatcher = textWatcher;
    }

    /**
     * Overrides View's method. The listener is only kept in externalFocusListener and is not
     * registered on this layout, while the edit keeps the focusListener set in initView.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        this.externalFocusListener = focusListener;
    }

    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        editText.setOnKeyListener(onKeyListener);
    }

    public EditText getEdit() {
        return this.editText;
    }
    
    /*other*/
    private ImageView leftImage;
    
    class AllowedCharsFilter implements InputFilter {
    	String allowedChars;
    	
    	public AllowedCharsFilter(String allowedChars) {
    		this.allowedChars = allowedChars;
    	}
    	
    	/**
    	 * Rejects the whole inserted range if any character is outside allowedChars. For example,
    	 * with "0123456789", pasting "12a" inserts nothing. Returning null keeps the input
    	 * unchanged, and an empty set allows everything.
    	 */
    	public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
    		if (allowedChars == null || allowedChars.length() == 0) {
    			return null;
    		}
    		
    		for (int i = start; i < end; ++i) {
    			char ch = source.charAt(i);
    			if (allowedChars.indexOf(ch) == -1) {
    				return "";
    			}
    		}
    		
    		return null;
    	}
    }

    private int maxLength = -1;
    private String digits;

    /**
     * Allowed characters are checked before length, so digits "0123456789" with maxLength 4 give
     * both filters in that order. With neither digits nor a positive maxLength, setFilters is not
     * called and the edit keeps its existing filters.
     */
    public void updateFilters() {
    	AllowedCharsFilter allowedCharsFilter = null;
    	if (digits != null && digits.length() > 0) {
    		allowedCharsFilter = new AllowedCharsFilter(digits);
        }
    	
    	InputFilter.LengthFilter lengthFilter = null;
        if (maxLength > 0) {
        	lengthFilter = new InputFilter.LengthFilter(maxLength);
        }
        
        if (allowedCharsFilter != null && lengthFilter != null) {
        	editText.setFilters(new InputFilter[] { allowedCharsFilter, lengthFilter });
        } else if (allowedCharsFilter != null) {
        	editText.setFilters(new InputFilter[] { allowedCharsFilter });
        } else if (lengthFilter != null) {
        	editText.setFilters(new InputFilter[] { lengthFilter });
        }
    }
}
