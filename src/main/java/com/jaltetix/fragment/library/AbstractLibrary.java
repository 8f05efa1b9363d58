package com.jaltetix.fragment.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.adapter.libraryadapter.MyLibrary;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * A base class that contains common functionality and abstract methods for library fragments
 */
public abstract class AbstractLibrary extends Fragment
    implements NoInternetConnectionListener, OnReTryConnectionListener,
    MessageDialogFragment.OnPromptDialogListener, MessageDialogFragment.OnDismissDialogListener,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * The minimum percent of all necessary for the reader resources that should be downloaded to allow launch reader in the offline mode
   */
  private static final int MIN_PERCENT_FOR_OPENING_READER = 50;

  /**
   * List of magazines that currently displayed int the library
   */
  protected List<Magazine> magazines = new ArrayList<>();

  /**
   * Recycler view for displaying magazines
   */
  protected RecyclerView libraryRecyclerView;

  /**
   * Adapter for recycler view
   */
  protected MyLibrary adapter;

  /**
   * View that appeared when user don't have any magazine at his library
   */
  private View noMagazineView;

  /**
   * Swipe refresh layout for library recycler view
   */
  protected SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Progress view stub, for showing and hiding progress view
   */
  private ProgressViewStub progressViewStub;

  /**
   * Position of currently deleting magazine in magazine list
   */
  protected int deletePosition;

  /**
   * Is library in delete mode
   */
  private boolean isDeleteMode = false;

  protected boolean isDeleteMode() {
    return isDeleteMode;
  }

  protected void setDeleteMode(boolean deleteMode) {
    if (isDeleteMode != deleteMode) {
      isDeleteMode = deleteMode;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance survives configuration changes, so magazines, adapter and deletePosition are
    // kept, while the views are rebuilt in onViewCreated.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.library_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // createView must run first: it assigns swipeRefreshLayout, which initSwipeToRefreshView uses.
    createView(view);
    setToolbarInfo();
    initSwipeToRefreshView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    //clear toolbar text in activity
    if (getActivity() instanceof OnToolbarListener) {
      ((OnToolbarListener) getActivity()).setToolbarRightText(null);
    }
  }

  /**
   * Initialize view, set necessary data into it
   *
   * @param view {@link View} root view of library container
   */
  protected void createView(View view) {
    libraryRecyclerView = view.findViewById(R.id.recycler_view);
    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
    FrameLayout frameLayout = view.findViewById(R.id.frame_layout);
    noMagazineView = view.findViewById(R.id.view_stub_no_magazine);
    progressViewStub = ProgressViewStub.create(frameLayout);
    // The adapter must be assigned before the view is created, or this line and the next throw.
    // The cast fails at runtime if the MyLibrary implementation is not a RecyclerView.Adapter.
    libraryRecyclerView.setAdapter((RecyclerView.Adapter) adapter);
    adapter.setCoverWidth(calculateCoverWidth());
  }

  /**
   * Initialize swipe to refresh view with color scheme and listener
   */
  protected void initSwipeToRefreshView() {
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
  }

  /**
   * Updates magazines list in the adapter
   */
  protected void updateMagazineList() {
    // Both null and empty lists show the empty view, and the adapter then gets an empty list
    // rather than null.
    if (CollectionUtils.isNotEmpty(magazines)) {
      adapter.setData(magazines);
      hideNoMagazineView();
    } else {
      adapter.setData(Collections.emptyList());
      showNoMagazineView();
    }
  }

  /**
   * Create and show magazine delete confirmation dialog
   */
  protected void showDeleteMagazineDialog(int position) {
    // Only the most recent request is kept; a second dialog overwrites the position of the first.
    deletePosition = position;
    DeviceUtils.lockOrientation(getActivity());
    if (getActivity() != null) {
      new MessageDialogFragment().setDialogType(1)
          .setDescription(getMagazineDeleteConfirmationMessage())
          .setTitle(getString(R.string.caution))
          .setOnPromptDialogListener(this)
          .setOnDismissDialogListener(this)
          .setFirstButtonText(getResources().getString(R.string.no))
          .setSecondButtonText(getResources().getString(R.string.yes))
          .showDialog(getActivity().getSupportFragmentManager());
    }
  }

  /**
   * Set toolbar title and subtitle in activity
   */
  protected abstract void setToolbarInfo();

  /**
   * Shows progress view
   */
  protected void showProgress() {
    if (progressViewStub != null) {
      progressViewStub.showProgress();
    }
  }

  /**
   * Hide progress view
   */
  protected void hideProgress() {
    if (progressViewStub != null) {
      progressViewStub.hideProgress();
    }
    // Also stops the swipe indicator, so a refresh ends through the same call as a normal load.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Launches the reader for the given magazine
   *
   * @param magazine a magazine that should be opened in reader
   */
  protected void readMagazine(Magazine magazine) {
    final boolean isOfflineMode = resourcesArePartialDownloaded(magazine);
    final String id = magazine.getId();
    final String layoutType = magazine.getLayoutType();
    MagazineViewerActivity.launch(getContext(), id, layoutType, isOfflineMode);
  }

  private boolean resourcesArePartialDownloaded(Magazine magazine) {
    // At or above the threshold: 49% opens without the offline flag, 50% opens with it.
    return magazine.getDownloadsPercent() >= MIN_PERCENT_FOR_OPENING_READER;
  }

  /**
   * Set no magazine view to visible
   */
  protected void showNoMagazineView() {
    // noMagazineView is set in createView, so this and hideNoMagazineView fail before the view
    // exists.
    noMagazineView.setVisibility(View.VISIBLE);
  }

  /**
   * Hide no magazine view
   */
  protected void hideNoMagazineView() {
    noMagazineView.setVisibility(View.GONE);
  }

  protected boolean isConnectedToInternet() {
    boolean isNetworkAvailable = NetworkUtils.isConnected();
    // Besides returning the state, this shows the no-connection dialog when offline.
    if (!isNetworkAvailable) {
      showNoInternetDialog();
    }
    return isNetworkAvailable;
  }

  @Override
  public void showNoInternetDialog() {
    if (getActivity() != null) {
      NoConnectionDialog dialogFragment = NoConnectionDialog.newFragment(this);
      // The existing dialog with this tag is removed first, so repeated failures show a single
      // no-connection dialog.
      FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
      FragmentUtils.showDialog(getActivity(), dialogFragment, NoConnectionDialog.TAG);
    }
  }

  /**
   * Load magazines and update recycler view with loaded magazines
   */
  protected abstract void loadMagazines();

  /**
   * @return a new magazine cover width
   */
  protected abstract int calculateCoverWidth();

  /**
   * @return the message that should be displayed in delete confirmation dialog
   */
  protected abstract String getMagazineDeleteConfirmationMessage();

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
    // The activity's menu must contain menu_search, or this throws.
    searchMenuItem.setVisible(false);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onRefresh() {
    loadMagazines();
    // Any progress view that loadMagazines shows is hidden here, so the swipe indicator is the
    // only progress shown during a pull-to-refresh.
    if (progressViewStub != null) {
      progressViewStub.hideProgress();
    }
  }

}
