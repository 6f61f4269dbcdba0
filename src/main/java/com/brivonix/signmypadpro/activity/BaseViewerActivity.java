/*
 * Viewer activity that copies an incoming PDF into a private folder, opens it with a decode
 * service that each subclass supplies, and wires a DocumentView to its zoom, progress and page
 * models. Text, drawn signatures, initials and formatted dates are added as component views in the
 * static pageFrame. Saving passes the view's components and rotations, with the latest GPS
 * coordinates, to DocumentSaver and can then share the result by email or upload.
 * currentPageChanged refreshes the counter and navigation buttons and stores the page under the
 * document URI, so reopening resumes there. While components exist, back, list and page moves ask
 * before leaving.
 */
package com.brivonix.signmypadpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.signmypadpro.DecodeService;
import com.brivonix.signmypadpro.DocumentSaver;
import com.brivonix.signmypadpro.DocumentView;
import com.brivonix.signmypadpro.GPSCordinates;
import com.brivonix.signmypadpro.GestureOverlayView;
import com.brivonix.signmypadpro.GoToPageDialog;
import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.ViewerPreferences;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.vudroid.core.events.CurrentPageListener;
import org.vudroid.core.events.DecodingProgressListener;
import org.vudroid.core.models.CurrentPageModel;
import org.vudroid.core.models.DecodingProgressModel;
import org.vudroid.core.models.ZoomModel;
import org.vudroid.core.presentation.BrowserAdapter;

public abstract class BaseViewerActivity extends Activity implements
		LocationListener, CurrentPageListener, DecodingProgressListener {
	/**
	 * Static, so every instance shares it. It holds the document view and every component view,
	 * and its child count at click time becomes the id of the next component.
	 */
	public static FrameLayout pageFrame;
	public static FrameLayout navBar;
	/**
	 * Created in onCreate only while null; onDestroy closes it and sets it back to null.
	 */
	private DecodeService decodeService;
	DocumentView documentView;
	ViewerPreferences preferences;
	private Toast toast;
	private CurrentPageModel currentPageModel;
	private TextView pageCounter;
	private TextView previousButton;
	private TextView nextButton;
	/**
	 * Refreshed from the clock in onStart; onCreateDialog uses them as the date picker's initial
	 * date.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * savedSignature is the last signature confirmed with Done and is reused by the initials
	 * button; pendingSignature holds the latest overlay gesture and is cleared each time a pad
	 * opens.
	 */
	Gesture savedSignature;
	Gesture pendingSignature;
	/**
	 * URI of the private copy made by copyIntoAppDir, not the intent's own URI. Its string is the
	 * key for the stored page.
	 */
	Uri documentUri;
	final File signaturesDir;
	/**
	 * Seeded from the last known location in onCreate and overwritten by each location update;
	 * DocumentSaver receives it on every save.
	 */
	GPSCordinates gpsCoordinates;
	private String bestProvider;
	private GoogleAnalyticsTracker analyticsTracker;
	/**
	 * The request codes of the shares; onActivityResult tells the outcomes apart by them.
	 */
	final private int uploadRequestCode = 1;
	final private int emailRequestCode = 2;
	AlertDialog signatureDialog;
	private LocationManager locationManager = null;
	/**
	 * One listener is shared by every signature pad. Only onGestureEnded acts, copying the
	 * overlay's gesture into pendingSignature.
	 */
	GestureOverlayView.OnGestureListener gestureListener;
	/**
	 * Last password that opened the document, empty until one is needed. saveDocument passes it on
	 * so the saver can reopen the file.
	 */
	String password = "";
	private DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * Called once from onCreate, and only when no service exists yet.
	 */
	protected abstract DecodeService createDecodeService();

	/**
	 * The listeners are built here because they capture this activity and its fields.
	 */
	public BaseViewerActivity() {
		signaturesDir = new File(Environment.getExternalStorageDirectory(),
				"signatures");
		gestureListener = new GestureOverlayView.OnGestureListener() {
			public void onGestureStarted(GestureOverlayView overlay,
					MotionEvent event) {
			}

			public void onGesture(GestureOverlayView overlay, MotionEvent event) {
			}

			public void onGestureCancelled(GestureOverlayView overlay,
					MotionEvent event) {
			}

			public void onGestureEnded(GestureOverlayView overlaySource,
					MotionEvent event) {
				// keep the drawn signature until the dialog is confirmed
				pendingSignature = overlaySource.getGesture();
			}
		};
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int monthOfYear, int dayOfMonth) {
				// The picked values arrive as arguments but are not used; showDateFormats reads
				// year, month and day back from the picker.
				showDateFormats("Date Format", view);
			}
		};
	}

	/** Called when the activity is first created. */
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		try {
			this.preferences = new ViewerPreferences(this);
		
			// Window features must be requested before setContentView, or the window throws, so
			// this choice comes first.
			if (this.preferences.isFullScreen()) {
				getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	
			}
	
			setContentView(R.layout.pivot);
	
			if (decodeService == null) {
				decodeService = createDecodeService();
			}
			final ZoomModel zoomModel = new ZoomModel();
			final DecodingProgressModel progressModel = new DecodingProgressModel();
			// The activity listens to both models, and so receives decodingProgressChanged and
			// currentPageChanged.
			progressModel.addEventListener(this);
			currentPageModel = new CurrentPageModel();
			currentPageModel.addEventListener(this);
	
			documentView = new DocumentView(this, zoomModel, progressModel,
					currentPageModel);
			zoomModel.addEventListener(documentView);
	
			documentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	
			// The service needs its resolver and source before loadDocument calls openDocument.
			decodeService.setContentResolver(getContentResolver());
			decodeService.setSource(documentView);
			documentView.setDecodeService(decodeService);
	
			// The copy must exist before loading. An unknown scheme, a failed copy or intent data
			// that is null throws here, and the catches below close the viewer and return to the
			// list.
			this.documentUri = this.copyIntoAppDir(getIntent().getData());
	
			// First attempt uses the empty password; a password prompt, if needed, calls
			// loadDocument again.
			loadDocument(password);
	
			// enable SignMyPad PDF Viewer analytics tracking
			analyticsTracker = GoogleAnalyticsTracker.getInstance();
			analyticsTracker.start(getString(R.string.analytics_account_id), this);
			analyticsTracker.trackPageView("/" + "PDF Viewer Screen");
			analyticsTracker.dispatch();
	
			// create GPS helper class object
			this.gpsCoordinates = new GPSCordinates();
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The prompt appears when either the GPS or the network provider is off. Enable GPS
			// only opens the system location settings, and updates are requested below whatever
			// the user picks.
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| !locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				AlertDialog.Builder gpsAlert = new AlertDialog.Builder(this);
				gpsAlert.setMessage(
						"Your GPS is disabled!"
								+ " Would you like to enable it?")
						.setCancelable(false)
						.setPositiveButton("Enable GPS",
								new DialogInterface.OnClickListener() {
									public void onClick(
											@SuppressWarnings("unused") final DialogInterface dialog,
											@SuppressWarnings("unused") final int id) {
										startActivity(new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS));
									}
								});
				gpsAlert.setNegativeButton("No Thanks",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
				gpsAlert.create().show();
			}
	
			Criteria criteria = new Criteria(); /* Create a criteria object to receive the provider */ 
	
			// Empty criteria and enabledOnly set to false may yield a provider that is switched
			// off, in which case the last known location can be null and the seed is skipped.
			bestProvider = locationManager.getBestProvider(criteria, false);
			Location location = locationManager.getLastKnownLocation(bestProvider);
	
			// Asks for updates at least 100 ms and 1 metre apart; they arrive in
			// onLocationChanged.
			locationManager.requestLocationUpdates(bestProvider, 100, 1,this);
			if (location != null) {
				gpsCoordinates.setLatitude(location.getLatitude());
				gpsCoordinates.setLongitude(location.getLongitude());
	
			}
	
		} catch (ExceptionInInitializerError ex) {
			finish();
			Intent i1 = new Intent(this, PdfListActivity.class);
			startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		} catch (Exception ex) {
			finish();
			Intent i1 = new Intent(this, PdfListActivity.class);
			startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		}
	}


	/**
	 * Opens the document and, only when that succeeds, stores the password and builds the title
	 * bar, navigation and starting page. The password case re-enters this method with the entered
	 * text.
	 */
	private void loadDocument(String password) {
		try {
			decodeService.openDocument(documentUri, password);
			this.password = password;

			Thread thread = new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {

						}

					});
				}
			};
			thread.start();

			try {

				// documentView becomes a child of pageFrame, so later component ids, taken from
				// the child count, include it.
				BaseViewerActivity.pageFrame = (FrameLayout) findViewById(R.id.pdf_frame);
				pageFrame.addView(documentView);

				pageCounter = (TextView) findViewById(R.id.pdfCounter);
				TextView listButton = (TextView) findViewById(R.id.titlebar_list);
				TextView addButton = (TextView) findViewById(R.id.titlebar_add);
				addButton.setVisibility(View.VISIBLE);
				TextView menuButton = (TextView) findViewById(R.id.titlebar_menu);

				listButton.setText("List");
				// Counter text uses the index form built with true; the false form is the one
				// stored and handed back to setCurrentPage.
				pageCounter.setText("" + documentView.getPageIndex(true)
						+ " of " + decodeService.getPageCount());
				addButton.setText("Add");
				menuButton.setText("Menu");

				listButton
						.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View view) {
								if (documentView.components != null
										&& !documentView.components.isEmpty()) {
									confirmExit();

								} else {
									finish();
									Intent i1 = new Intent(
											BaseViewerActivity.this,
											PdfListActivity.class);

									startActivity(i1.addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP));

								}
							}
						});

				addButton
						.setOnClickListener(new android.view.View.OnClickListener() {

							public void onClick(View view) {
								showAddOptions("Add");
							}
						});

				menuButton
						.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								showMenuOptions("Menu");
							}
						});

				// page navigation bar
				previousButton = (TextView) findViewById(R.id.pdfPrevious);
				BaseViewerActivity.navBar = (FrameLayout) findViewById(R.id.pdfNavigation);
				nextButton = (TextView) findViewById(R.id.pdfNext);
				BaseViewerActivity.navBar.setVisibility(View.GONE);
				previousButton.setText("Previous Page");
				nextButton.setText("Next Page");
				pageCounter.setText("" + documentView.getPageIndex(true)
						+ " of " + this.decodeService.getPageCount());
				pageCounter.invalidate();
				// Sets the buttons for the page before the jump below; the jump reports through
				// currentPageChanged, which sets them again.
				updateNavButtons(documentView.getPageIndex(false));
				// A PageNo extra, which openPdfViewer sets on a full screen restart, wins over the
				// stored position. Without one, the page saved under this copy's URI is used, or 0
				// when none was saved.
				if (this.getIntent().hasExtra("PageNo")) {
					documentView.setCurrentPage(this.getIntent().getIntExtra(
							"PageNo", 0));
				} else {
					SharedPreferences sharedPref = this.getSharedPreferences(
							"PdfViewState", Context.MODE_PRIVATE);
					int pageNo = sharedPref.getInt(documentUri.toString(), 0);
					documentView.setCurrentPage(pageNo);			
					
				}
				documentView.reloadPages();

				// Records the private copy's URI, not the URI the intent carried.
				this.preferences.addRecent(documentUri);
				if (this.documentUri != null && !this.documentUri.equals("")) {
					String title = "" + documentView.getPageIndex(true) + " of "
							+ this.decodeService.getPageCount();
					getWindow().setTitle(title);
				}

			} catch (RuntimeException ex) {
				ex.printStackTrace();
				String error = ex.getMessage() != null ? ex.getMessage() : this
						.getString(R.string.error);
				showError(error);
			} catch (Exception ex) {
				ex.printStackTrace();
				String error = ex.getMessage() != null ? ex.getMessage() : this
						.getString(R.string.pdf_error);
				showError(error);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			String error;
			if ("PDF needs a password!".equals(ex.getMessage())) {

				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog
						.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setTitle("Password Required ...");
				alertDialog
						.setMessage("This pdf has open password, Please enter open passowrd.");
				// The text is masked. The Done key only hides the keyboard and does not submit;
				// only Ok submits.
				final EditText passwordInput = new EditText(this);
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				alertDialog.setView(passwordInput, 0, 10, 0, 10);
				passwordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imn = (InputMethodManager) v.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
							if (imn.isAcceptingText()) {
								imn.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							return true;
						}
						return false;
					}
				});
				alertDialog.setButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int which) {
								// Blank or spaces-only input goes to showError, whose OK closes
								// the viewer rather than asking again.
								if (passwordInput.getText().toString().trim()
										.length() > 0) {
									String password = passwordInput
											.getText()
											.toString()
											.trim();
									dialog.dismiss();
									// A wrong password makes openDocument throw the same message
									// again, so the prompt reappears.
									loadDocument(password);
								} else {
								  
									showError("Please specify password first!");
								}
							}
						}
						);
				alertDialog.setButton2("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									@SuppressWarnings("unused") int which) {
								
								dialog.dismiss();
								// Cancel closes the viewer without starting the list activity.
								BaseViewerActivity.this.finish();

							}
						}
						);
				alertDialog.show();
			} else {
				error = ex.getMessage() != null ? ex.getMessage() : this
						.getString(R.string.pdf_error);
				showError(error);
			}
			
		}
	}
	@Override
    public void onStart() {
		
		super.onStart();
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
		this.year = c.get(Calendar.YEAR);	

	}
	
	@Override
	public final void decodingProgressChanged() {
		this.runOnUiThread(new Runnable() {
			public void run() {
			}

		});
	}

	@Override
	public final void currentPageChanged(final int newPageNo) {
		String newPage = "" + (newPageNo + 1) + " of "
				+ decodeService.getPageCount();
		if (toast != null) {
			toast.setText(newPage);
		} else {
			toast = Toast.makeText(this, newPage, 300);
		}
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 25);
		toast.show(); 

		pageCounter.setText(newPage);
		pageCounter.invalidate();
		updateNavButtons(newPageNo);

		// store last posotion
		SharedPreferences sharedPref = this.getSharedPreferences(
				"PdfViewState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(documentUri.toString(), documentView.getPageIndex(false));
		editor.commit();
	}

	/**
	 * Each call replaces the click listeners with new ones that capture newPageNo. With 3 pages,
	 * index 0 disables Previous and lets Next go to 1; index 2 fails 2 + 1 < 3, so Next is
	 * disabled. While components exist, either button asks confirmExit instead, and its Yes leaves
	 * the viewer.
	 */
	private void updateNavButtons(final int newPageNo) {

		// disable previous button on
		if (newPageNo > 0) {
			previousButton.setEnabled(true);
			previousButton.setPressed(false);
			previousButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							if (documentView.components != null
									&& !documentView.components.isEmpty()) {
								confirmExit();
							}
							
							else {
								documentView.setCurrentPage(newPageNo - 1);
							}

						}
					});

		} else {
			// A disabled button keeps its old listener but delivers no clicks; setPressed(true)
			// only changes how it is drawn.
			previousButton.setEnabled(false);
			previousButton.setPressed(true);
		}
		previousButton.postInvalidate();

		// disable next button
		if ((newPageNo + 1) < decodeService.getPageCount()) {
			nextButton.setEnabled(true);
			nextButton.setPressed(false);
			nextButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							if (documentView.components != null
									&& !documentView.components.isEmpty()) {
								confirmExit();
							}

							else {								
								documentView.setCurrentPage(newPageNo + 1);
							}

						}
					});
		} else {
			nextButton.setEnabled(false);
			nextButton.setPressed(true);
		}
		nextButton.postInvalidate();

		// signature and initial dialog control

		TextView signButton = (TextView) findViewById(R.id.pdfSignature);
		signButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View view1) {
						if (view1 == null) {
							
							return;
						}
						showSignatureDialog(pageFrame.getChildCount());
					}
				});

		TextView initialButton = (TextView) findViewById(R.id.pdfInitial);
		initialButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view2) {
						if (view2 == null) {
							return;
						}
						// reuse the last signature as initials, or draw one first
						if (savedSignature != null) {
							// The initials are a 100 by 50 bitmap with a 5 pixel inset, always
							// black, whatever color the signature was given.
							addBitmapComponent(pageFrame.getChildCount(),
									savedSignature.toBitmap(100, 50, 5, Color.BLACK));
						} else {
							showSignatureDialog(pageFrame.getChildCount());
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The service is closed before super.onDestroy; location updates and the tracker are stopped
	 * afterwards, so no further location callbacks reach this activity.
	 */
	@Override
	protected void onDestroy() {

		if (decodeService != null) {
			decodeService.close();
			decodeService = null;
		}
		super.onDestroy();

		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		if (analyticsTracker != null) {
			analyticsTracker.stop();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0, 1 and 2 are the cases of onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "Exit");
		menu.add(Menu.NONE, 1, Menu.NONE, "Go to page");
		// The check mark starts from the stored preference, and the title is set to match it.
		updateFullScreenTitle(menu.add(0, 2, 0, "Full screen").setCheckable(true).setChecked(preferences.isFullScreen()));
		return true;
	}

	private static void updateFullScreenTitle(MenuItem fullScreenItem) {
		fullScreenItem.setTitle("Full screen " + (fullScreenItem.isChecked() ? "on" : "off"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 0: {
			this.finish();
			Intent i1 = new Intent(this, PdfListActivity.class);
			startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
		
		// Id 0 makes onCreateDialog build the go-to-page dialog.
		case 1: {
			showDialog(0);
			break;
		}
		// The new state is stored first because full screen is only applied in onCreate, which the
		// restart runs again on the copy that is open, at its page.
		case 2: {
			item.setChecked(!item.isChecked());
			updateFullScreenTitle(item);
	
			preferences.setFullScreen(item.isChecked());
	
			// The restarted viewer reads the new preference in onCreate; openPdfViewer passes the
			// current page so it opens there.
			finish();
			openPdfViewer();
			break;
		}
			
		default:
			result = false;
		}
	
		return result;
	}
	
	/**
	 * Id 0 is go-to-page, 1 the date picker from the Add list, 2 a confirmation whose OK opens
	 * save-as; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			dialog = new GoToPageDialog(this, documentView, decodeService);
			break;
		}
		case 1: {
			dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
			break;
		}
		case 2: {
			dialog = new AlertDialog.Builder(BaseViewerActivity.this)
			.setTitle(R.string.dialog_title)
			.setMessage(R.string.dialog_message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showSaveAsDialog();
				}
			})

			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.create();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	/**
	 * The positions 0, 1 and 2 of the add_options array must stay text, signature and date. The
	 * component id is the frame's child count at the moment of the tap.
	 */
	private void showAddOptions(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setItems(getResources().getStringArray(R.array.add_options),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int componentId = pageFrame.getChildCount();
						switch (which) {
						case 0:
							showAddTextDialog(componentId);
							break;
						case 1:
							showSignatureDialog(componentId);
							break;
						case 2:
							showDialog(1);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * The positions of menu_options must stay save as, save copy and share. Share sends the
	 * private copy as it is on disk; saveDocument is not called, so components are not written
	 * into it.
	 */
	private void showMenuOptions(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setItems(getResources().getStringArray(R.array.menu_options),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							showSaveAsDialog();
							break;
						case 1:
							showSaveCopyDialog();
							break;
						case 2:
							showShareOptions("Share", documentUri.getPath());
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * The target stays in the private copy's folder; only the name changes. For "report.pdf",
	 * every ".pdf" is stripped and one is appended, so the field shows "report.pdf".
	 */
	private boolean showSaveAsDialog() {
		final File file = new File(documentUri.getPath());
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle("Save As ...");
		alertDialog.setMessage(String.format("Type new name of %s", file.getName()));
		final EditText nameInput = new EditText(this);
		nameInput.setText(file.getName().replace(".pdf", ""));
		nameInput.selectAll();
		nameInput.append(".pdf");
		nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		alertDialog.setView(nameInput, 0, 10, 0, 10);
		nameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The Done key clicks the positive button itself, so keyboard submit and Save
					// As run the same code.
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					return true;
				}
				return false;
			}
		});
		alertDialog.setButton("Save As",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File target = new File(file.getParent(),
								nameInput.getText().toString().trim());
						// On success the share list opens for the new file, titled with its name.
						// On failure the error is shown with gotoApp false, so the viewer stays
						// open.
						String error = saveDocument(file, target);
						if (error == null) {
							showShareOptions(target.getName(), target.getPath());
						} else {
							showInfo(error, false);
						}
					}
				});
		alertDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
		return true;
	}

	/**
	 * Unlike save-as, the name field holds a full destination path, and the text is later taken as
	 * the target file itself.
	 */
	private boolean showSaveCopyDialog() {
		final File file = new File(documentUri.getPath());
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle("Save Copy To ...");
		alertDialog.setMessage(String.format("Select destination and Type new name of %s", file.getName()));
		View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.save_copy, null);
		final EditText nameInput = (EditText) dialogView.findViewById(R.id.save_copy_name);
		nameInput.setText(file.getName().replace(".pdf", ""));
		nameInput.selectAll();
		nameInput.append(".pdf");
		nameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					return true;
				}
				return false;
			}
		});
		ListView folderList = (ListView) dialogView.findViewById(R.id.save_copy_folders);
		// The filter lets the list show directories only.
		final BrowserAdapter browserAdapter = new BrowserAdapter(this,
				new FileFilter() {
					public boolean accept(File candidate) {
						return candidate.isDirectory();
					}
				});
		folderList.setAdapter(browserAdapter);
		// Replaces the name set above with a full path in /sdcard; for a copy named "report.pdf"
		// the field reads "/sdcard/report.pdf".
		nameInput.setText(buildDestinationPath(browserAdapter, file, new File("/sdcard")));
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File selected = browserAdapter.getItem(position);
				if (selected.isDirectory()) {
					// Tapping a folder rewrites the field and moves the list into that folder,
					// which drops any name the user typed.
					nameInput.setText(buildDestinationPath(browserAdapter, file, selected));
				}
			}
		});
		alertDialog.setView(dialogView, 0, 10, 0, 10);
		alertDialog.setButton("Save Copy To",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File target = new File(nameInput.getText().toString().trim());
						String error = saveDocument(file, target);
						// Success and failure both end in an info dialog with gotoApp false, so
						// editing can go on.
						showInfo(error == null ? "Copy sucessfully saved." : error, false);
					}
				});
		alertDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
		return true;
	}

	/**
	 * Writes the document with its components and page rotations to target. Returns null on
	 * success, or the error text.
	 */
	private String saveDocument(File source, File target) {
		// A new saver for each call, given the current coordinates; components and rotations are
		// read from documentView at the moment of saving.
		return new DocumentSaver(this, gpsCoordinates).saveDocument(source.getPath(),
				target.getPath(), password, documentView.components, documentView.rotations);
	}

	/**
	 * Besides building the path, it moves the adapter into destDir. With destDir "/sdcard/Docs",
	 * "scan.pdf" and "scan" both give "/sdcard/Docs/scan.pdf".
	 */
	static String buildDestinationPath(BrowserAdapter browserAdapter,
			File file, File destDir) {
		browserAdapter.setCurrentDirectory(destDir);
		return destDir.getPath() + "/"
				+ file.getName().replace(".pdf", "") + ".pdf";
	}

	/**
	 * The text view is wrapped by documentView.createComponentView and added to pageFrame with the
	 * given id and color.
	 */
	private void addTextComponent(int componentId, String text, int color) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(text);
		try {
			// hide the previously added component view
			if (componentId > 1) {
				pageFrame.findViewById(componentId - 1).setVisibility(View.INVISIBLE);
			}
			pageFrame.addView(documentView.createComponentView(null, textView, null, componentId, color));
			documentView.invalidate();
		} catch (NullPointerException e) {
			// no page frame or no previous component view
		}
	}

	private void addGestureComponent(int componentId, Gesture gesture, int color) {
		try {
			if (componentId > 1) {
				pageFrame.findViewById(componentId - 1).setVisibility(View.INVISIBLE);
			}
			// Gesture components are created with the chosen color; hiding the prior view works as
			// in addTextComponent.
			pageFrame.addView(documentView.createComponentView(null, null, gesture, componentId, color));
			documentView.invalidate();
		} catch (NullPointerException e) {
			// no page frame or no previous component view
		}
	}

	private void addBitmapComponent(int componentId, Bitmap bitmap) {
		try {
			if (componentId > 1) {
				pageFrame.findViewById(componentId - 1).setVisibility(View.INVISIBLE);
			}
			// A bitmap carries its own colors, so 0 is passed as the color.
			pageFrame.addView(documentView.createComponentView(bitmap, null, null, componentId, 0));
			documentView.invalidate();
		} catch (NullPointerException e) {
			// no page frame or no previous component view
		}
	}

	/**
	 * The Done key dismisses the dialog itself, while the Done button is closed by the dialog.
	 * Both lead to the color choice, even with empty text.
	 */
	private void showAddTextDialog(final int componentId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle("Add Text");
		alertDialog.setMessage("Enter your text here");
		final EditText textInput = new EditText(this);
		textInput.setHint("Enter your text here");
		textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		alertDialog.setView(textInput, 0, 10, 0, 10);
		textInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					alertDialog.dismiss();
					showTextColors("Text Color", componentId, textInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		alertDialog.setButton("Done",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showTextColors("Text Color", componentId, textInput.getText().toString());
					}
				});
		alertDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Clear opens a new pad with the same component id after this one closes, which empties the
	 * drawing because pendingSignature is reset here. Done with nothing drawn just closes.
	 */
	private void showSignatureDialog(final int componentId) {
		// A new pad starts with nothing drawn.
		pendingSignature = null;
		signatureDialog = new AlertDialog.Builder(this).create();
		signatureDialog.setIcon(android.R.drawable.ic_dialog_info);
		signatureDialog.setTitle("Add Signature");
		signatureDialog.setMessage("Draw your signature here");
		GestureOverlayView overlay = new GestureOverlayView(this);
		overlay.setBackgroundColor(Color.WHITE);
		overlay.configure();
		overlay.addOnGestureListener(gestureListener);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height 800 gives 800 - 533 = 267 pixels of pad; width 480 gives 480 - 48 = 432.
		overlay.setMinimumHeight(height - (int) (height / 1.5));
		overlay.setMinimumWidth(width - width / 10);
		signatureDialog.setView(overlay, 0, 0, 0, 10);
		signatureDialog.setButton("Done",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (pendingSignature != null) {
							savedSignature = pendingSignature;
							showSignatureColors("Signature Color", componentId);
						}
					}
				});
		signatureDialog.setButton3("Clear",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showSignatureDialog(componentId);
					}
				});
		signatureDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		signatureDialog.show();
	}

	private void showSignatureColors(String title, final int componentId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setItems(new CharSequence[] { "Black", "Blue", "Red" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is black, 1 blue and 2 red; any other index also falls back to
						// black.
						int color = which == 1 ? Color.BLUE : which == 2 ? Color.RED : Color.BLACK;
						addGestureComponent(componentId, savedSignature, color);
					}
				});
		builder.create().show();
	}

	private void showTextColors(String title, final int componentId, final String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setItems(new CharSequence[] { "Black", "Blue" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is black and 1 blue.
						int color = which == 1 ? Color.BLUE : Color.BLACK;
						addTextComponent(componentId, text, color);
					}
				});
		builder.create().show();
	}

	private void showDateFormats(String title, DatePicker picker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		// The picker's month counts from 0, so numeric formats print month + 1 and the month names
		// are indexed with the month as it stands; month 0 prints as 01.
		final int year = picker.getYear();
		final int month = picker.getMonth();
		DateFormatSymbols symbols = new DateFormatSymbols();
		final String[] shortWeekdays = symbols.getShortWeekdays();
		final String[] shortMonths = symbols.getShortMonths();
		final int dayOfMonth = picker.getDayOfMonth();
		// The order of these labels must match the switch cases below; the last label is handled
		// by default.
		builder.setItems(new CharSequence[] { "MM-DD-YYYY", "MM/DD/YYYY", "DD-MM-YYYY", "DD/MM/YYYY", "DD-MMM-YYYY",
				"DD/MMM/YYYY", "MMM DD, YYYY", "WD, MMM DD, YYYY" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Used only in the default case, to find the weekday for the picked day.
						Calendar selected = Calendar.getInstance();
						selected.set(year, month, dayOfMonth);
						String date;
						switch (which) {
						case 0:
							date = String.format("%02d-%02d-%04d", month + 1, dayOfMonth, year);
							break;
						case 1:
							date = String.format("%02d/%02d/%04d", month + 1, dayOfMonth, year);
							break;
						case 2:
							date = String.format("%02d-%02d-%04d", dayOfMonth, month + 1, year);
							break;
						case 3:
							date = String.format("%02d/%02d/%04d", dayOfMonth, month + 1, year);
							break;
						case 4:
							date = String.format("%02d-%s-%04d", dayOfMonth, shortMonths[month], year);
							break;
						case 5:
							date = String.format("%02d/%s/%04d", dayOfMonth, shortMonths[month], year);
							break;
						case 6:
							date = String.format("%s %02d, %04d", shortMonths[month], dayOfMonth, year);
							break;
						default:
							// DAY_OF_WEEK runs from 1 to 7, which are the filled entries of
							// getShortWeekdays, so no offset is needed.
							date = String.format("%s, %s %02d, %04d",
									shortWeekdays[selected.get(Calendar.DAY_OF_WEEK)],
									shortMonths[month], dayOfMonth, year);
							break;
						}
						// The formatted date then goes through the text color choice, with an id
						// taken from the frame's child count at that moment.
						showTextColors("Text Color", pageFrame.getChildCount(), date);
					}
				});
		builder.create().show();
	}

	private void showShareOptions(String title, final String filePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_email);
		builder.setTitle(title);
		builder.setItems(new CharSequence[] { "Send to Email", "Send to Dropbox", "Cancel" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Every choice builds the same PDF send intent with the file as a stream
						// URI; the request codes route the outcome to onActivityResult.
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("application/pdf");
						sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
						switch (which) {
						case 0:
							startActivityForResult(Intent.createChooser(sendIntent, "Send to Email"),
									emailRequestCode);
							break;
						case 1:
							// The intent is limited to one fixed package. If that app is missing,
							// startActivityForResult throws ActivityNotFoundException and an info
							// dialog appears instead.
							sendIntent.setPackage("com.dropbox.android");
							try {
								startActivityForResult(sendIntent, uploadRequestCode);
							} catch (ActivityNotFoundException e) {
								showInfo("Pdf could not be uploaded.", false);
							}
							break;
						default:
							dialog.dismiss();
							break;
						}
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both outcomes pass gotoApp true, so dismissing the message closes the viewer. Other
		// request codes are ignored.
		switch (requestCode) {
		case uploadRequestCode: { // pdf upload response
			if (resultCode == RESULT_OK)
				showInfo("Pdf sucessfully uploaded.", true);
			else
				showInfo("Pdf could not be uploaded.", true);
			break;
		}
		case emailRequestCode: { // email response
			if (resultCode == RESULT_OK)
				showInfo("Email sucessfully sent.", true);
			else
				showInfo("Email could not be sent.", true);
			break;
		}
		

		}
	}

	/**
	 * OK always finishes the activity; no list activity is started from here.
	 */
	private void showError(String error) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle("Error ...");
		alertDialog.setMessage(error);
		alertDialog.setButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused")
							final int which) {
						
						dialog.dismiss();
						BaseViewerActivity.this.finish();
						
					}
				}
				);
		alertDialog.show();
		
	}
	
	/**
	 * OK closes only the dialog unless gotoApp is true, in which case the viewer finishes too.
	 */
	private void showInfo(String info, final boolean gotoApp) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle("Information ...");
		alertDialog.setMessage(info);
		alertDialog.setButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused")
							final int which) {
						dialog.dismiss();
						if (gotoApp) {
							
							BaseViewerActivity.this.finish();
						}
					}
				}
				);
		alertDialog.show();
	}
	
	/**
	 * Reached from back, the list button and both page buttons while components exist. Yes drops
	 * the unsaved components by leaving for the list; No keeps editing.
	 */
	final void confirmExit() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle("Warning ...");
		alertDialog.setMessage("If you will navigate away from this screen then all your not saved work will lost,\nAre you still want to do this?");
		alertDialog.setButton("Yes", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
					dialog.dismiss();
					BaseViewerActivity.this.finish();
					Intent i1 = new Intent(BaseViewerActivity.this,
							PdfListActivity.class);
					startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
			);
		alertDialog.setButton2("No",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						@SuppressWarnings("unused")
						int which) {

					dialog.dismiss();

				}
			}
				);
		alertDialog.show();
	}
		
	/**
	 * super.onKeyDown runs for every key, but only the back key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		super.onKeyDown(keyCode, event);
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (documentView.components != null && !documentView.components.isEmpty()) {
				confirmExit();
								
			} else {
				this.finish();
				Intent i1 = new Intent(this, PdfListActivity.class);
				startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}

			result = true;
		}
		return result;
	}

	/**
	 * The URI is the private copy, so the new instance's copyIntoAppDir finds it inside appDir and
	 * reuses it. The PageNo extra holds the index that setCurrentPage takes.
	 */
	protected final void openPdfViewer() {
		Intent i1 = new Intent(Intent.ACTION_VIEW, this.documentUri);
		i1.putExtra("PageNo", this.documentView.getPageIndex(false));
		i1.setClass(BaseViewerActivity.this, PdfViewerActivity.class);
		BaseViewerActivity.this.startActivity(i1);
	}

	/**
	 * Copies the whole input from position 0 in one transferFrom. Closing a stream's channel also
	 * closes the stream, so the caller's streams end up closed; failures throw, else true is
	 * returned.
	 */
	static boolean copyFile(FileInputStream inputFile, FileOutputStream outputFile) throws IOException {

		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = inputFile.getChannel();
			outputChannel = outputFile.getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} finally {
			if (inputChannel != null)
				inputChannel.close();
			if (outputChannel != null)
				outputChannel.close();
		}
		return true;
	}
	
	/**
	 * Gives a file URI inside the private folder. File URIs already in it are returned unchanged;
	 * others, and content URIs, are copied under a name made unique by uniqueFile. Any other
	 * scheme throws, and onCreate then returns to the list.
	 */
	private Uri copyIntoAppDir(Uri uri) {

		String appDir = "/data/data/" + this.getPackageName() + "/SignMyPad";
		Uri outputUri = null;
		if (!new File(appDir).exists()) {
			new File(appDir).mkdirs();
		}

		String uriScheme = uri.getScheme();
		if ((uriScheme.equals("file")) ) {
			File uriFile = new File(uri.getPath());
			String parentDir = uriFile.getParent();
			// A path containing appDir counts as already private, so a reopened copy, as on the
			// full screen restart, is not duplicated.
			if (!parentDir.contains(appDir)) {
				File outputFile = uniqueFile(new File(appDir + "/" + uriFile.getName()), 0);
				// A failed createNewFile is only logged; the output stream below creates or
				// truncates the file anyway.
				if (!outputFile.exists())
					try {
						outputFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				try {
					FileInputStream inputFile = new FileInputStream(uriFile);
					FileOutputStream outputStream = new FileOutputStream(outputFile);
					BaseViewerActivity.copyFile(inputFile, outputStream);
					outputUri = Uri.fromFile(outputFile);
				} catch (IOException e) {
					throw new RuntimeException("Error - Couldn't load file.");
				}
			} else {
				outputUri = uri;
			}
		} else if (uriScheme.equals("content")) {
			FileDescriptor fileDescriptor = null;
			try {
				ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "r");
				fileDescriptor = pfd.getFileDescriptor();
			} catch (FileNotFoundException e) {
				throw new RuntimeException("Error - Couldn't access file.");
			}
			String filename = null;
			try {
				ContentResolver resolver = this.getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The first query asks for all columns; if no display name column comes back, a
				// second query asks for that column alone.
				int idx = cursor.getColumnIndex("_display_name");
				if (idx >= 0)
					filename = cursor.getString(idx);
				else {
					Cursor nameCursor = resolver.query(uri, new String[] { "_display_name" }, null, null, null);
					nameCursor.moveToFirst();
					idx = nameCursor.getColumnIndex("_display_name");
					if (idx >= 0) {
						filename = nameCursor.getString(idx);
					}
					nameCursor.close();
				}
				cursor.close();
			} catch (Exception exception) {
				filename = null;
			}
			if (filename != null)
				filename = new File(filename).getName();
			if (filename == null || filename.length() == 0
					|| filename.equals(".") || filename.equals(".."))
				filename = "attachment.pdf";
			File outputFile = uniqueFile(new File(appDir + "/" + filename), 0);
			if (!outputFile.exists())
				try {
					outputFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			try {
				FileInputStream inputFile = new FileInputStream(fileDescriptor);
				FileOutputStream outputStream = new FileOutputStream(outputFile);
				BaseViewerActivity.copyFile(inputFile, outputStream);
				outputUri = Uri.fromFile(outputFile);
			} catch (IOException e) {
				throw new RuntimeException("Error - Couldn't load file.");
			}
		} else
			throw new RuntimeException("don't know how to get filename from " + uri);
		return outputUri;
	}

	/**
	 * Returns the first path that does not exist yet. Each clash cuts the file's name at its last
	 * "(" or, failing that, its last "." and appends "(attempt).pdf". For example, "/dir/doc.pdf"
	 * becomes "/dir/doc(1).pdf" and then "/dir/doc(2).pdf", and "/dir/scan" becomes
	 * "/dir/scan(1).pdf". The result always ends in ".pdf", whatever the input's extension.
	 * Callers pass 0 so numbering starts at 1.
	 */
	private static File uniqueFile(File outputFile, int attempt) {
		while (outputFile.exists()) {
			String name = outputFile.getName();
			String firstPart = null;
			// A name already numbered is cut at its "(", so "doc(1).pdf" followed by a clash
			// becomes "doc(2).pdf" rather than "doc(1)(2).pdf".
			int n = name.lastIndexOf("(");
			if (n < 0)
				n = name.lastIndexOf(".");
			firstPart = n < 0 ? name : name.substring(0, n);
			outputFile = new File(outputFile.getParent(), firstPart + "(" + (++attempt) + ")" + ".pdf");
		}
		return outputFile;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// The update runs on a new named thread for each location, because the Geocoder lookup in
		// updateLocation may block; those threads write gpsCoordinates.
		if (location != null) {
			Log.v("SignMyPad GPSLocation", "Location Changed");
			Runnable populateLocationRunnable = new Runnable() {
				public void run() {
					updateLocation(location);
				}
			};
			Thread thread = new Thread(null, populateLocationRunnable,"setChangedLocation");
			thread.start();
		}
	}

	private void updateLocation(Location location) {
		// Coordinates, altitude, accuracy and time are stored before the lookup, so a failed
		// lookup still keeps them.
		gpsCoordinates.setLatitude(location.getLatitude());
		gpsCoordinates.setLongitude(location.getLongitude());
		gpsCoordinates.setAltitude(location.getAltitude());
		gpsCoordinates.setAccuracy(location.getAccuracy());
		gpsCoordinates.setTimestamp(location.getTime());
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(gpsCoordinates.getLatitude(),
					gpsCoordinates.getLongitude(), 1);
			StringBuilder addressText = new StringBuilder();
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// Address lines are joined with ", " and the country follows: lines "A" and "B"
				// with country "C" give "A, B, C".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					addressText.append(address.getAddressLine(i)).append(", ");
				}
				addressText.append(address.getCountryName());
			}
			// With no result, or a null list, the address becomes an empty string. An IOException
			// leaves the previous address and keeps the new coordinates.
			gpsCoordinates.setPlaceName(addressText.toString());
		} catch (IOException e) {
			// address lookup failed, keep the coordinates only
		}
	}

	@Override
	public void onProviderDisabled(@SuppressWarnings("unused")
									String provider) {
		// Only logs and shows a short toast; location updates stay registered.
		Log.v("SignMyPad GPSLocation", "Disabled");
		Toast toast = Toast.makeText(this, "GPS Disabled", Toast.LENGTH_SHORT);
		toast.show();

	}

	@Override
	public void onProviderEnabled(@SuppressWarnings("unused")
									String provider) {
		Log.v("SignMyPad GPSLocation", "Enabled");
		Toast toast = Toast.makeText(this, "GPS Enabled", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Status changes are ignored.
	 */
	@Override
	public void onStatusChanged(@SuppressWarnings("unused")
									String provider, @SuppressWarnings("unused")
														int status,	@SuppressWarnings("unused")
																		Bundle extras) {

	}

}
