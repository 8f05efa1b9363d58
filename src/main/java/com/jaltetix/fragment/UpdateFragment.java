/*
 * Shows an update notice with a button that opens the app's store listing. The dialog type comes
 * from the arguments set by newFragment, and only the "available" type gets a close icon in the
 * toolbar. Closing through that icon or pressing back stores the next time to show the notice,
 * three days ahead, in shared preferences.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogParentFragment;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.IntentUtils;

public class UpdateFragment extends DialogParentFragment implements View.OnClickListener, IActivityCallbacks {

    public static final String ARG_UPDATE_DIALOG_TYPE = "update_dialog_type";
    public static final String UPDATE_AVAILABLE = "available";

    private final int DAY_COUNT = 3;
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days. The product is computed in
     * int and still fits before it is widened to long.
     */
    private final long UPDATE_INTERVAL = DAY_COUNT * 24 * 60 * 60 * 1000;

    private String mUpdateDialogType;

    public static UpdateFragment newFragment(String updateDialogType)
    {
        UpdateFragment updateFragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UPDATE_DIALOG_TYPE, updateDialogType);
        updateFragment.setArguments(bundle);
        return updateFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The arguments must come from newFragment, because a null type makes isUpdateAvailable
        // throw.
        mUpdateDialogType = getArguments().getString(ARG_UPDATE_DIALOG_TYPE);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate(R.layout.fragment_update_layout, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);
        Button buttonUpdate = view.findViewById(R.id.btn_update);
        buttonUpdate.setOnClickListener(this);

        if(isUpdateAvailable())
            setupToolbar();

    }

    @Override
    public void onClick( View view )
    {
        switch (view.getId())
        {
            case R.id.btn_update:
                IntentUtils.launchInPlayStore(getContext(), "com.jaltetix.fbjournal");
                break;
        }
    }

    @Override
    public boolean onDelegateActivityResult( int requestCode, int resultCode, Intent data )
    {
        // No activity result is consumed here.
        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        // The next display time is stored whatever the type. The result then reports whether the
        // type is available.
        storeUpdateDisplayTime();
        return isUpdateAvailable();
    }

    private void setupToolbar()
    {
        // Only reached from onViewCreated, so getView() already returns the inflated layout here.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(view-> {
                storeUpdateDisplayTime();
                closeDialog();
            });
    }

    private boolean isUpdateAvailable(){
        return mUpdateDialogType.equals(UPDATE_AVAILABLE);
    }

    private void storeUpdateDisplayTime(){
        // Stores an absolute time, the current time plus UPDATE_INTERVAL, rather than the interval
        // itself.
        SharedPreferenceUtils.storeLongInPreference("UPDATE_DISPLAY_TIME", (System.currentTimeMillis() + UPDATE_INTERVAL));
        // Until then no update is pending, so screens take the server's answers again.
        new RxEventsBox.AppUpdateAvailableEvent(null);
    }

}
