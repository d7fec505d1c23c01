/*
 * Lets the user type watermark text and pick a text or background colour from a fixed palette and
 * a font from the bundled asset list. On Done, it either updates the sticker held in
 * VideoWatermarkActivity.textStickerView (edit mode) or builds and adds a new TextStickerView. The
 * fields textColor, backgroundColor, backgroundEnabled, selectedColorIndex and typeface are shared
 * state: the click handler and both inner adapters write them, and Done reads them. Keyboard
 * visibility comes from a global-layout listener on the activity's content root, registered in
 * onCreateView and removed in onDestroy.
 */
package com.velvebex.videoeditor.video.watermark.text;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.watermark.VideoWatermarkActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditorFragment extends Fragment implements View.OnClickListener {

    /**
     * Written only by onKeyboardVisibilityChanged, from the layout listener. Back, Done and the
     * two toolbar icons read it to decide whether to hide or show the keyboard.
     */
    public boolean keyboardVisible = false;
    public EditText etForText;
    public ImageView txt_backgroundCheck;
    /**
     * While the background is on, applyTextColor stores the palette colour here as well, so it
     * equals backgroundColor until Done replaces it with black or white.
     */
    public int textColor = 0;
    /**
     * Zero means no background. Edit-mode restore, Done and the sticker setup all test for 0.
     */
    public int backgroundColor = 0;
    public String currentText;
    /**
     * Set from the "isEditNot" argument. True edits the existing static sticker instead of
     * creating a new one.
     */
    public boolean isEditMode = false;
    public boolean backgroundEnabled = false;
    public ImageView ivFont, ivTypeTextHere;
    public RelativeLayout rlFont;
    public RecyclerView rvnormaltbgText, rvAssestText;
    public ColorAdapter color_adapter;
    public TextAdapter text_adapter;
    public ArrayList<FontModel> font_list;
    public Typeface typeface = null;
    /**
     * Position in the palette. It drives the selection ring and, while the background is on, the
     * text choice: index 0 gives black text and any other index gives white.
     */
    public int selectedColorIndex = 0;
    /**
     * Created in onCreateView and handed to lifecycleListener; unregistered in onDestroy.
     */
    public SimpleUnregistrar keyboardUnregistrar;
    public ActivityLifecycleListener lifecycleListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_editor, container, false);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        etForText = view.findViewById(R.id.etForText);
        rlFont = view.findViewById(R.id.rlFont);
        rvAssestText = view.findViewById(R.id.rvAssestText);
        ivTypeTextHere = view.findViewById(R.id.ivTypeTextHere);
        ivFont = view.findViewById(R.id.ivFont);
        rvnormaltbgText = view.findViewById(R.id.rvnormaltbgText);
        txt_backgroundCheck = view.findViewById(R.id.txt_backgroundCheck);

        Bundle bundle = getArguments();
        // The arguments bundle is read without a null check, so the fragment must be created with
        // arguments set.
        isEditMode = bundle.getBoolean("isEditNot", false);

        ((ImageView) view.findViewById(R.id.btn_back)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.btn_done)).setOnClickListener(this);
        txt_backgroundCheck.setOnClickListener(this);
        ivTypeTextHere.setOnClickListener(this);
        ivFont.setOnClickListener(this);

        // Fonts are laid out in a two-column vertical grid; colour swatches in a single horizontal
        // strip.
        rvAssestText.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        rvnormaltbgText.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        textColor = Color.WHITE;

        // Restores the previous sticker state from the activity's spare fields. A non-zero
        // spareIntSecond switches the background on and shows the checked icon.
        if (isEditMode) {
            textColor = ((VideoWatermarkActivity)getActivity()).spareIntFirst;
            typeface = ((VideoWatermarkActivity)getActivity()).spareTypeface;
            backgroundColor = ((VideoWatermarkActivity)getActivity()).spareIntSecond;

            if (backgroundColor != 0) {
                backgroundEnabled = true;
                txt_backgroundCheck.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_ts));
            }

            etForText.setText(((VideoWatermarkActivity)getActivity()).spareString);
            etForText.setTextColor(textColor);
            // With no background this fills the rounded drawable with colour 0, which is fully
            // transparent in ARGB.
            applyBackgroundColor(backgroundColor);
            if (typeface != null) {
                etForText.setTypeface(typeface);
            }
        }


        // The palette adapter is built once per fragment instance; if the view is created again,
        // the existing adapter and its selection are reused.
        if (color_adapter == null) {
            int currentTextColor;
            // When the background is on, the highlighted swatch tracks the background colour;
            // otherwise it tracks the text colour.
            if (backgroundEnabled) {
                currentTextColor = backgroundColor;
            } else {
                currentTextColor = textColor;
            }
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#FFFFFF"));
            colors.add(Color.parseColor("#5D5D5D"));
            colors.add(Color.parseColor("#000000"));
            colors.add(Color.parseColor("#007CF9"));
            colors.add(Color.parseColor("#00C04E"));
            colors.add(Color.parseColor("#ffC939"));
            colors.add(Color.parseColor("#ff7527"));
            colors.add(Color.parseColor("#EC1A25"));
            colors.add(Color.parseColor("#FF127A"));
            colors.add(Color.parseColor("#C800F6"));
            colors.add(Color.parseColor("#DDACFA"));
            colors.add(Color.parseColor("#FF8BC1"));
            colors.add(Color.parseColor("#FF9499"));
            colors.add(Color.parseColor("#FFC08F"));
            colors.add(Color.parseColor("#FFDE6F"));
            colors.add(Color.parseColor("#5AFFC1"));
            colors.add(Color.parseColor("#8EC9FC"));
            colors.add(Color.parseColor("#00458A"));
            colors.add(Color.parseColor("#006333"));
            colors.add(Color.parseColor("#614D12"));
            colors.add(Color.parseColor("#823A0F"));
            colors.add(Color.parseColor("#690509"));
            colors.add(Color.parseColor("#6D0230"));
            // Matching is by exact int value. If the restored colour is not in the palette,
            // selectedColorIndex keeps its current value (0 at first), so the first swatch is
            // shown as selected.
            if (isEditMode) {
                for (int i = 0; i < colors.size(); i++) {
                    if (colors.get(i) == currentTextColor) {
                        selectedColorIndex = i;
                        break;
                    }
                }
            }
            color_adapter = new ColorAdapter(colors);
        }
        rvnormaltbgText.setAdapter(color_adapter);

        FragmentActivity activity = getActivity();

        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }

        // Keyboard visibility is detected from layout changes, so the window has to be resized
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // Only the adjust bits are compared, so resize, pan and unspecified modes all pass and
        // only ADJUST_NOTHING throws.
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {

            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }

        // The listener watches the first child of the activity's content frame, not this
        // fragment's view. Height changes of that root are read as the keyboard showing or hiding.
        ViewGroup contentArea = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentArea.getChildAt(0);

        KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(
            rootView, keyboardVisible -> {
                TextEditorFragment.this.onKeyboardVisibilityChanged(keyboardVisible);
            });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        Application application = activity.getApplication();
        keyboardUnregistrar = new SimpleUnregistrar(activity, keyboardLayoutListener);
        lifecycleListener = new ActivityLifecycleListener(activity, keyboardUnregistrar);
        // The callback is registered on the Application, so it receives events for every activity.
        // It is given the unregistrar so it can detach the layout listener.
        application.registerActivityLifecycleCallbacks(lifecycleListener);

        etForText.setOnClickListener(new EditTextClickListener(this));

        // Opens the keyboard as soon as the editor appears; showKeyboard toggles rather than
        // forces.
        showKeyboard();
        return view;
    }

    /**
     * Each call installs a fresh rounded_edittext drawable and mutates it before colouring, so
     * other users of the same drawable resource are not recoloured.
     */
    public final void applyBackgroundColor(int color) {
        etForText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
        GradientDrawable background = (GradientDrawable) etForText.getBackground().mutate();
        background.setColor(color);
        background.invalidateSelf();
    }

    /**
     * If no view has focus, a new unattached View is used so that a window token can still be
     * requested.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only showing the keyboard hides the font panel; hiding the keyboard leaves the panel as it
     * is.
     */
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if (keyboardVisible) {
            rlFont.setVisibility(View.GONE);
        }
        this.keyboardVisible = keyboardVisible;
    }

    public class EditTextClickListener implements View.OnClickListener {

        public EditTextClickListener(TextEditorFragment fragment) {
        }

        @Override
        public void onClick(View v) {
            // Clicks on the text field need no extra handling
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (keyboardVisible) {
                    hideKeyboard();
                }
                popFragment();
                break;

            case R.id.btn_done:
                if (keyboardVisible) {
                    hideKeyboard();
                }

                // popBackStack is asynchronous, so the activity is still attached while the
                // sticker is built below from this fragment's fields.
                popFragment();

                // Without a background, any leftover background colour is dropped. With one, the
                // text colour is chosen from the selected swatch the same way applyTextColor does:
                // index 0 gives black, others give white.
                if (!backgroundEnabled) {
                    backgroundColor = 0;
                } else {
                    if(selectedColorIndex == 0) {
                        textColor = Color.BLACK;
                    } else {
                        textColor = Color.WHITE;
                    }
                }

                // Edit mode changes the sticker held in textStickerView and does nothing if
                // there is none. The text is only replaced when textColor is non-zero.
                if (isEditMode) {
                    // Edit mode reads the text but writes it only when textColor is non-zero. The
                    // background colour is always written, including 0.
                    String text = etForText.getText().toString();
                    TextStickerView textSticker = VideoWatermarkActivity.textStickerView;
                    if (textSticker != null) {
                        textSticker.setTextColor(textColor);
                        if (typeface != null) {
                            VideoWatermarkActivity.textStickerView.setTypefaceN(typeface);
                        }
                        VideoWatermarkActivity.textStickerView.setBackTextColor(backgroundColor);
                        if (textColor != 0) {
                            VideoWatermarkActivity.textStickerView.setText(text);
                        }
                    }
                } else {
                    // New-sticker path: a zero text colour falls back to white, and the background
                    // is set only when it is non-zero.
                    VideoWatermarkActivity activity = (VideoWatermarkActivity) getActivity();
                    String text = etForText.getText().toString();
                    TextStickerView textSticker = new TextStickerView(activity);
                    textSticker.setText(text);
                    if (typeface != null) {
                        textSticker.setTypefaceN(typeface);
                    }
                    if (backgroundColor != 0) {
                        textSticker.setBackTextColor(backgroundColor);
                    }
                    if (textColor != 0) {
                        textSticker.setTextColor(textColor);
                    } else {
                        textSticker.setTextColor(Color.WHITE);
                    }
                    // prepareNewSticker runs before the sticker is added to llTop. The sticker
                    // handles its own touches and is kept in the static field, so a later edit
                    // session finds it.
                    activity.prepareNewSticker();
                    textSticker.setOnTouchListener(textSticker);
                    activity.llTop.addView(textSticker);
                    VideoWatermarkActivity.textStickerView = textSticker;
                }

                break;

            case R.id.txt_backgroundCheck:
                // Turning the background off carries the background colour over to the text.
                // Example: background on with swatch 4 selected gives text colour swatch 4 and
                // background 0, with the unchecked icon.
                if (backgroundEnabled) {
                    if (backgroundColor != 0) {
                        textColor = backgroundColor;
                    }
                    backgroundColor = 0;
                    applyBackgroundColor(0);
                    etForText.setTextColor(textColor);
                    backgroundEnabled = false;
                    txt_backgroundCheck.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_tu));
                } else {
                    // Turning it on makes the current textColor the fill as well, via
                    // applyTextColor with the current swatch index.
                    backgroundEnabled = true;
                    applyTextColor(textColor, selectedColorIndex);
                    txt_backgroundCheck.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_ts));
                }
                break;

            // Toggles the keyboard based on the tracked visibility and always closes the font
            // panel.
            case R.id.ivTypeTextHere:
                setIconTint(ivTypeTextHere);
                if (keyboardVisible) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
                rlFont.setVisibility(View.GONE);
                break;

            case R.id.ivFont:
                setIconTint(ivFont);
                rlFont.setVisibility(View.VISIBLE);
                // The font list is rebuilt from R.array.fontcategory on every tap. The adapter is
                // created only on the first non-empty tap and keeps the list it was given then.
                List<String> fontFiles = Arrays.asList(getResources().getStringArray(R.array.fontcategory));

                font_list = new ArrayList<>();
                for (int i = 0; i < fontFiles.size(); i++) {
                    FontModel rowItem = new FontModel();
                    rowItem.setFfile(fontFiles.get(i));
                    font_list.add(rowItem);
                }

                if (fontFiles.size() > 0) {
                    if (text_adapter == null) {
                        text_adapter = new TextAdapter(this, font_list, fontFiles.size());
                        rvAssestText.setAdapter(text_adapter);
                    }
                }

                // Hides the keyboard so the font panel is not covered.
                if (keyboardVisible) hideKeyboard();

                break;

        }
    }

    /**
     * Removes the top entry of the activity's support back stack; the transaction runs
     * asynchronously.
     */
    public final void popFragment() {
        ((VideoWatermarkActivity) getActivity()).getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the palette as round swatches. The selection lives in the fragment's
     * selectedColorIndex, and each tap rebinds every row so the ring moves.
     */
    public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<Integer> colors;

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(Helper.inflateView(parent, R.layout.item_color, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder colorHolder = ((ViewHolder) holder);
            // Only the selected swatch shows the ring; the others keep their space as INVISIBLE,
            // so the row width stays the same.
            if (selectedColorIndex == position) {
                colorHolder.imageViewSelected.setImageResource(R.drawable.selected_cricleborder);
                colorHolder.imageViewSelected.setVisibility(View.VISIBLE);
            } else {
                colorHolder.imageViewSelected.setVisibility(View.INVISIBLE);
            }
            ImageView imageView = colorHolder.imageView;
            // A new circle drawable is built on each bind, sized from the threefive dimension and
            // filled with this position's colour.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.setIntrinsicWidth((int) getActivity().getResources().getDimension(R.dimen.threefive));
            shapeDrawable.setIntrinsicHeight((int) getActivity().getResources().getDimension(R.dimen.threefive));
            shapeDrawable.getPaint().setColor(colors.get(position));
            imageView.setImageDrawable(shapeDrawable);
            colorHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With the background on, the swatch sets both fill and stored colours;
                        // otherwise it changes only the text colour and the preview.
                        if (backgroundEnabled) {
                            selectedColorIndex = colorHolder.getAdapterPosition();
                            applyTextColor(colors.get(position), colorHolder.getAdapterPosition());
                        } else {
                            selectedColorIndex = colorHolder.getAdapterPosition();
                            textColor = colors.get(position);
                            etForText.setTextColor(textColor);
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView, imageViewSelected;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                imageViewSelected = itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }

    /**
     * Stores the palette colour as both background and text colour, but the preview draws black
     * text for index 0 and white for any other index so the text stays readable on the fill. Done
     * later replaces textColor by the same rule.
     */
    public final void applyTextColor(int color, int position) {
        backgroundColor = color;
        textColor = color;
        if (position == 0) {
            etForText.setTextColor(Color.BLACK);
        } else {
            etForText.setTextColor(Color.WHITE);
        }
        applyBackgroundColor(color);
    }

    /**
     * Rows below total_font are loaded from the app's assets; rows at or beyond it come from
     * files. As built in this fragment, total_font equals the list size, so every row takes the
     * asset branch.
     */
    public class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int total_font;
        public List<FontModel> list_font;
        public TextEditorFragment fragment;
        public int selectedPosition = 0;

        public TextAdapter(TextEditorFragment fragment, List<FontModel> list_font, int total_font) {
            this.fragment = fragment;
            this.list_font = list_font;
            this.total_font = total_font;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return list_font.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvOffline;

            public ViewHolder(View view) {
                super(view);
                this.tvOffline = (TextView) view.findViewById(R.id.tvOffline);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder textHolder = (ViewHolder) holder;
            if (total_font > position) {
                textHolder.tvOffline.setVisibility(View.VISIBLE);
                // Drops the last four characters of the file name for the label, for example
                // "Roboto.ttf" becomes "Roboto". A name shorter than four characters would throw
                // here.
                textHolder.tvOffline.setText(list_font.get(position).getFfile().substring(0, list_font.get(position).getFfile().length() - 4));
                try {
                    AssetManager am = fragment.requireActivity().getAssets();
                    // Loads the font from the fonts/ asset folder for the preview. On failure the
                    // stack trace is printed and the row keeps its default typeface.
                    textHolder.tvOffline.setTypeface(Typeface.createFromAsset(am, "fonts/" + list_font.get(position).getFfile()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For file-backed rows, underscores become spaces, and the first 13 and last 4
                // characters are cut from the label.
                String mName = list_font.get(position).getName().replace("_", " ");
                textHolder.tvOffline.setText(mName.substring(13, mName.length() - 4));
                if (!new File(list_font.get(position).getFilePath()).exists()) {
                    textHolder.tvOffline.setTypeface(Typeface.createFromFile(list_font.get(position).getFilePath()));
                }
            }
            // Highlights the chosen font with the accent colour; every other row uses the primary
            // colour.
            if (selectedPosition == position) {
                textHolder.tvOffline.setTextColor(fragment.requireActivity().getResources().getColor(R.color.colorAccent));
            } else {
                textHolder.tvOffline.setTextColor(fragment.requireActivity().getResources().getColor(R.color.colorPrimary));
            }
            textHolder.tvOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (total_font > position) {
                        try {
                            selectedPosition = position;
                            // Assigns the outer fragment's typeface field; setFont assigns it
                            // again and applies it to the text field. Done reads this value.
                            typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/" + list_font.get(position).getFfile());
                            fragment.setFont(typeface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (new File(list_font.get(position).getFilePath()).exists()) {
                        selectedPosition = position;
                        typeface = Typeface.createFromFile(list_font.get(position).getFilePath());
                        fragment.setFont(typeface);
                    }
                    // Rebinds all rows so the highlight follows selectedPosition.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(Helper.inflateView(parent, R.layout.item_text, parent, false));
        }
    }

    /**
     * Keeps the typeface that Done later applies to the sticker.
     */
    public void setFont(Typeface fontTypeface) {
        typeface = fontTypeface;
        etForText.setTypeface(fontTypeface);
    }

    /**
     * Resets both toolbar icons to the primary tint, then gives the tapped one the accent tint, so
     * exactly one of the two is highlighted.
     */
    public final void setIconTint(ImageView view) {
        ivFont.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        ivTypeTextHere.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        view.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Called when the editor opens, and from the text icon only while the keyboard is tracked as
     * hidden.
     */
    public final void showKeyboard() {
        etForText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard attaches to the text field. Because this
        // toggles, a keyboard that is already showing is hidden.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard listener and its lifecycle callback go with the editor, not only with
        // the activity.
        if (lifecycleListener != null) {
            // The null check covers an onCreateView that threw before registration, such as when
            // the adjust mode is ADJUST_NOTHING.
            keyboardUnregistrar.unregister();
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
        }
    }

    @Override
    public void onResume() {
        // Adds nothing to the default resume behaviour.
        super.onResume();
    }
}
