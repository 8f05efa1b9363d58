/*
 * Abstract base for popup screens showing media: reads an image URL and a magazine id from the
 * intent and shows a toolbar with a close icon. A background tap, the home button or approving a
 * message dialog runs closeAction and finishes the activity. Subclasses supply the view through
 * getContentView, which is added to the content frame after its first layout pass, and may
 * override closeAction.
 */
package com.jaltetix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltetix.R;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.fragment.dialog.MessageDialogFragment;

public abstract class PopupMediaActivity extends AppCompatActivity implements MessageDialogFragment.OnPromptDialogListener {

    public static final String URL_KEY = "imageUrl";
    public static final String MAGAZINE_ID = "MAGAZINE_ID";

    protected FrameLayout mContentView;
    /**
     * Value of the "imageUrl" extra; null when the intent has none.
     */
    protected String URL;
    private RelativeLayout popupBG;

    private ProgressViewStub mProgressViewStub;

    private String magazineId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_media_layout);

        URL = getIntent().getStringExtra(URL_KEY);
        setMagazineId(getIntent().getStringExtra(MAGAZINE_ID));

        popupBG = (RelativeLayout) findViewById(R.id.popup_dialog);
        // The progress indicator is placed inside the popup background.
        mProgressViewStub = ProgressViewStub.create(popupBG);

        setupToolbar();

        mContentView = (FrameLayout) findViewById(R.id.popup_content);

        setBackgroundCloseAction();

        // Passes this activity and its canonical class name, the same tag showMessageDialog gives
        // its dialogs.
        MessageDialogFragment.refreshMessageDialogFragmentListener(this, this, this.getClass().getCanonicalName());

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the content is added once; later layout passes would add it
                // again.
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Requested only after the container's first layout, so the container already has
                // its size when the subclass builds its view.
                View viewContent = getContentView();

                mContentView.addView(viewContent);
            }
        });
    }

    public abstract View getContentView();

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                closeDialog();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setBackgroundCloseAction() {

        if (popupBG != null) {
            // A tap on the background outside the content closes the popup.
            popupBG.setOnClickListener(v -> closeDialog());
        }
    }

    @Override
    public void onDialogApproved() {
        closeDialog();
    }

    /**
     * closeAction runs before finish, so a subclass can act while the activity is still open.
     */
    private void closeDialog() {
        closeAction();

        finish();
    }

    protected void closeAction() {

    }

    protected void showProgress(boolean shown) {
        mProgressViewStub.showProgress(shown);
    }

    /**
     * The dialog reports back through onDialogApproved, so approving it also closes the popup.
     */
    protected void showMessageDialog(int dialogType, String errorMessage) {

        new MessageDialogFragment()
                .setDialogType(dialogType)
                .setTitle(errorMessage)
                .setUniqueTag(this.getClass().getCanonicalName())
                .setOnPromptDialogListener(this)
                .showDialog(getSupportFragmentManager());
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }
}
