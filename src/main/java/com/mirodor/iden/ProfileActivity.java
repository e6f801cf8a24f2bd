package com.mirodor.iden;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mirodor.iden.api.SocketActivity;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.Bitmap.RoundImage;
import com.mirodor.utils.DialogIden;
import com.mirodor.utils.GoogleServices.Analytics;
import com.mirodor.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends SocketActivity implements Spinner.OnItemSelectedListener, CheckBox.OnCheckedChangeListener {

	@Override
	public void onProfileUpdated(JSONObject datas) {
		// A fresh profile read follows each successful update, so the locally shown data matches
		// the server.
		App.sockets.get("profile").emit("profile.read");
		// A password change waiting for this answer shows its own message instead.
		if (pendingPassword != null) {
			runOnUiThread(pendingPassword);
			pendingPassword = null;
		} else {
			showMsg(R.string.profile_update_success);
		}
	}

	/**
	 * A refused change (a wrong old password, or an unknown sponsor code) shows the server's reason;
	 * the password fields keep what was typed.
	 */
	@Override
	public void onProfileInvalid(final JSONObject datas) {
		pendingPassword = null;
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				new DialogIden(ProfileActivity.this)
						.SetTitle(R.string.common_error_ttl)
						.SetDescription(datas.optString("message"))
						.show();
			}
		});
	}

	@Override
	public void onProfileRead(JSONObject datas) {
		updateUI(Views.PROFILE);
	}

	private String TAG = "IDENApp / Profile";
	/** What a sent password change does once the server accepts it, null when none is waiting. */
	private Runnable pendingPassword;
	private ViewFlipper profileFlipper;
	private RoundImage userPic = null;
	/**
	 * navHistory is static but is replaced with a new list on every init_profile, so each new
	 * activity starts with empty history.
	 */
	private static ArrayList<Integer> navHistory;
	private TextView editusername;
	private TextView editfirstname;
	private TextView editlastname;
	private TextView editemail;
	private TextView editFirstNameAddress;
	private TextView editLastNameAddress;
	private TextView editAddress;
	private TextView editAdditionalAddress;
	private TextView editZipCode;
	private TextView editCityAddress;
	private CheckBox editNewsletter;

	/**
	 * The different views possible
	 */
	private static enum Views {
		ALL, PROFILE, PROFILEEDIT, PASSWORDEDIT, SETTINGS
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		// Retrieve user datas in storage
		StorageController fileCtrl = new StorageController();
		JSONObject usrObj = fileCtrl
				.get(StorageController.Stores.user);

		// The address list is requested early so onAddressesListed can store it before the edit
		// form is used. Until it arrives, the form uses what is already stored.
		App.sockets.get("profile").emit("addresses.list");

		// Initialise profile activity
		this.init_profile(usrObj);

		// Send Analytics Event
		Analytics.sendView(Analytics.Screens.PROFILE);
	}

	/**
	 * Init the profile view
	 *
	 * @param usrObj
	 */
	private void init_profile(JSONObject usrObj) {
		// Navigation history creation
		navHistory = new ArrayList<Integer>();

		// Init the view flipper used to navigate in Profile
		this.profileFlipper = (ViewFlipper) findViewById(R.id.profileFlipper);
		this.profileFlipper.setInAnimation(App.getAppContext(),
				R.anim.slide_in_from_right);
		this.profileFlipper.setOutAnimation(App.getAppContext(),
				R.anim.slide_out_to_left);

		// Update all the user's datas displayed
		updateUI(Views.ALL);
		// Init the animation start view
		updateUI(Views.PROFILE);

		// Init others profile's handlers
		this.init_handlers();
	}

	/**
	 * Init the profile's buttons handlers
	 */
	private void init_handlers() {
		// Init the Settings using the countries array
		Spinner spinner_coun = (Spinner) findViewById(R.id.settings_country);
		ArrayAdapter<CharSequence> adapter_coun = ArrayAdapter
				.createFromResource(this, R.array.available_countries,
						R.layout.spinner_item);
		adapter_coun
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_coun.setAdapter(adapter_coun);
		spinner_coun.setOnItemSelectedListener(this);

		// Init the Settings Vibration Checkbox
		CheckBox vibration = (CheckBox) findViewById(R.id.vibratecheck);
		vibration.setOnCheckedChangeListener(this);

		// Init back button action
		ImageButton backBtn = (ImageButton) findViewById(R.id.backProfile);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileActivity.this.goBackToGame();
			}
		});

		// Init edit button action
		Button goto_profileEdit = (Button) findViewById(R.id.profile_edit_btn);
		goto_profileEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileActivity.this.updateUI(Views.PROFILEEDIT);
				// The child shown before navigating is pushed onto navHistory so the back button
				// can return to it. This push has to happen before setDisplayedChild changes the
				// displayed index.
				navHistory.add(ProfileActivity.this.profileFlipper
						.getDisplayedChild());
				ProfileActivity.this.profileFlipper
						.setDisplayedChild(ProfileActivity.this.profileFlipper
								.indexOfChild(findViewById(R.id.profile_edit_view)));

				// Send Analytics Event
				Analytics.sendView(Analytics.Screens.PROFILE_EDIT);
			}
		});

		// Init password change action
		Button goto_passwordChange = (Button) findViewById(R.id.goto_changePwd_view);
		goto_passwordChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navHistory.add(ProfileActivity.this.profileFlipper
						.getDisplayedChild());
				ProfileActivity.this.profileFlipper
						.setDisplayedChild(ProfileActivity.this.profileFlipper
								.indexOfChild(findViewById(R.id.profile_editpass_view)));

				// Send Analytics Event
				Analytics.sendView(Analytics.Screens.PASSWORD_CHANGE);
			}
		});

		// Init Settings goto action
		Button goto_settings = (Button) findViewById(R.id.profile_settings_btn);
		goto_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileActivity.this.updateUI(Views.SETTINGS);
				navHistory.add(ProfileActivity.this.profileFlipper
						.getDisplayedChild());
				ProfileActivity.this.profileFlipper
						.setDisplayedChild(ProfileActivity.this.profileFlipper
								.indexOfChild(findViewById(R.id.profile_settings_view)));

				// Send Analytics Event
				Analytics.sendView(Analytics.Screens.SETTINGS);
			}
		});

		// Init Terms goto action
		Button goto_terms = (Button) findViewById(R.id.terms_go);
		goto_terms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The settings data is refreshed before showing the terms view.
				ProfileActivity.this.updateUI(Views.SETTINGS);
				navHistory.add(ProfileActivity.this.profileFlipper
						.getDisplayedChild());
				ProfileActivity.this.profileFlipper
						.setDisplayedChild(ProfileActivity.this.profileFlipper
								.indexOfChild(findViewById(R.id.profile_terms)));
			}
		});

		// Init Disconnect action
		Button logout_btn = (Button) findViewById(R.id.profile_logout);
		logout_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						ProfileActivity.this);
				alertDialog.setTitle(ProfileActivity.this.getResources()
						.getString(R.string.logout_prompt));
				alertDialog
						.setMessage(
								ProfileActivity.this.getResources().getString(
										R.string.logout_msg))
						.setCancelable(false)
						.setPositiveButton(
								ProfileActivity.this.getResources().getString(
										R.string.common_validate),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                                                        int id) {
										// Send Analytics Event
										Analytics.sendEvent(
												Analytics.Events.LOGOUT,
												Analytics.Actions.AUTH);

										// Try to reset local data and redirect
										// to
										// PreHome activity
										StorageController storeCtrl = new StorageController();
										// The server disconnect, the result code and the redirect
										// to PreHome happen only if local data was reset. On
										// failure the dialog closes and the user stays logged in.
										if (storeCtrl.reset()) {
											App.sockets.get("profile").emit("auth.disconnect");
											ProfileActivity.this
													.setResult(GameActivity.RESULT_DISCONNECT);
											ProfileActivity.this
													.gotoPrehome();
											ProfileActivity.this.finish();
										}
									}

								})
						.setNegativeButton(
								ProfileActivity.this.getResources().getString(
										R.string.common_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = alertDialog.create();
				alert.show();

			}
		});

		// Hnadle the Profile Edition Validation action
		Button validateProfile = (Button) findViewById(R.id.validateEditProfile);
		validateProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// retrieve user's datas in storage in order to preload the page
				// properly
				StorageController fileCtrl = new StorageController();
				final JSONObject usrObj = fileCtrl.get(StorageController.Stores.user);

				JSONObject jsonData = new JSONObject();

				try {

					jsonData.put("nick_name",
							ProfileActivity.this.editusername.getText());
					jsonData.put("first_name",
							ProfileActivity.this.editfirstname.getText());
					jsonData.put("last_name",
							ProfileActivity.this.editlastname.getText());
					jsonData.put("email",
							ProfileActivity.this.editemail.getText());

					JSONArray optins;
					// The current optins array comes from local storage, and "optins" is only
					// added to the request when the newsletter state changes. If the checkbox
					// matches the stored state, the key is left out.
					optins = usrObj.getJSONArray("optins");

					JSONUtils jForge = new JSONUtils();

					// Newsletter checkbox management
					if (ProfileActivity.this.editNewsletter.isChecked()) {
						if (!jForge.isInArray(optins, "newsletter")) {
							// JSONArray.put changes the stored array in place and returns it, so
							// the array sent is the stored one with "newsletter" appended.
							jsonData.put("optins", optins.put("newsletter"));
						}

						// Send Analytics Event
						Analytics.sendEvent(Analytics.Events.NEWSLETTER_ON,
								Analytics.Actions.EDIT);
					} else {
						if (jForge.isInArray(optins, "newsletter")) {
							JSONArray newOptins = jForge.removeStringFromArray(optins,
									"newsletter");
							jsonData.put("optins", newOptins);
						}

						// Send Analytics Event
						Analytics.sendEvent(Analytics.Events.NEWSLETTER_OFF,
								Analytics.Actions.EDIT);
					}

					// Socket Mapping
					App.sockets.get("profile").emit("profile.update", jsonData);

					// Send Analytics Event
					Analytics.sendEvent(Analytics.Events.PROFILE_EDIT,
							Analytics.Actions.EDIT);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// Handle the Address Edition Validation action
		Button validateAddress = (Button) findViewById(R.id.profile_edit_address_btn);
		validateAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// retrieve user's addresses in storage
				final JSONArray addresses = StorageController
						.getArray(StorageController.Stores.address);
				try {
					// An empty id means no stored address yet, which selects creation below. Only
					// the first stored address is ever edited.
					String id = "";

					// If user has already an address set
					if (addresses.length() > 0) {
						JSONObject address = addresses.getJSONObject(0);
						id = address.getString("id");
					}

					JSONObject jsonData = new JSONObject();

					jsonData.put("first_name",
							ProfileActivity.this.editFirstNameAddress.getText());
					jsonData.put("last_name",
							ProfileActivity.this.editLastNameAddress.getText());
					jsonData.put("street",
							ProfileActivity.this.editAddress.getText());
					jsonData.put("details",
							ProfileActivity.this.editAdditionalAddress
									.getText());
					jsonData.put("zip_code",
							ProfileActivity.this.editZipCode.getText());
					jsonData.put("city",
							ProfileActivity.this.editCityAddress.getText());
					// Country is always sent as "fr"
					jsonData.put("country", "fr");

					// If address already set
					if (id.length() > 0) {
						jsonData.put("id", id);
						// update it via API
						App.sockets.get("profile").emit("addresses.update",
								jsonData);
					}
					// Otherwhise, if no address set for user
					else {
						// Create it via API
						App.sockets.get("profile").emit("addresses.create",
								jsonData);
					}

					// Send Analytics Event
					Analytics.sendEvent(Analytics.Events.ADRESS_EDIT,
							Analytics.Actions.EDIT);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// Handle the Password Edition Validation action
		Button validatePwd = (Button) findViewById(R.id.confirmPasswordEdit);
		validatePwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// retrieve passwords datas in password view
					final TextView oldPass = (TextView) findViewById(R.id.oldPasswordEdit);
					final TextView newPass = (TextView) findViewById(R.id.newPasswordEdit);
					final TextView cnfPass = (TextView) findViewById(R.id.newPasswordConfirmEdit);

					// If passwords don't match or new password empty
					if (!newPass.getText().toString()
							.equals(cnfPass.getText().toString())
							|| newPass.getText().toString().length() <= 0) {
						// Display error message
						ProfileActivity.this.showMsg(R.string.error_passmatch);
					}
					// If old password empty
					else if (oldPass.getText().toString().length() <= 0) {
						// Display error message
						ProfileActivity.this.showMsg(R.string.error_passmatch);
					}
					// Otherwise
					else {
						JSONObject jsonData = new JSONObject();
						// The old password, its replacement and the confirmation are all sent in
						// one request.
						jsonData.put("password", oldPass.getText());
						jsonData.put("replacement", newPass.getText());
						jsonData.put("test", cnfPass.getText());

						// Run by onProfileUpdated, when the server has accepted the change
						pendingPassword = new Runnable() {
							public void run() {
								// Success message
								ProfileActivity.this
										.showMsg(R.string.profile_edit_pass_confirmed);

								// Send Analytics Event
								Analytics.sendEvent(
										Analytics.Events.PASSWORD_CHANGED,
										Analytics.Actions.EDIT);

								// Reset the view and unfocus CNF pass field
								oldPass.setText(null);
								newPass.setText(null);
								cnfPass.setText(null);
								cnfPass.clearFocus();
							}
						};

						// Update data via API
						App.sockets.get("profile").emit("profile.password", jsonData);

					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// Manage the Rating the game action
		Button rate_btn = (Button) findViewById(R.id.rate_btn);
		rate_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.mirodor.iden"));
				startActivity(intent);
			}
		});

		// Handle the Bug Report action via a modal
		Button report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final EditText input = new EditText(ProfileActivity.this);
				new AlertDialog.Builder(ProfileActivity.this)
						.setTitle(
								ProfileActivity.this.getResources().getText(
										R.string.settings_report)).setMessage("")
						.setView(input)
						.setPositiveButton(
								ProfileActivity.this.getResources().getText(
										R.string.common_validate),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Editable value = input.getText();
										try {
											JSONObject jsonData = new JSONObject();
											// The report text is sent as typed, even when it is
											// empty. The toast appears once the request has been
											// emitted.
											jsonData.put("message", value);

											App.sockets.get("profile").emit(
													"core.report", jsonData);

											Toast toast = Toast
													.makeText(
															App.getAppContext(),
															ProfileActivity.this
																	.getResources()
																	.getText(
																			R.string.common_sent),
															Toast.LENGTH_LONG);
											toast.show();
										} catch (Throwable t) {
											t.printStackTrace();
										}
									}
								})
						.setNegativeButton(
								ProfileActivity.this.getResources().getText(
										R.string.common_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}
		});
	}

	/**
	 * Handle back navugation using ViewFlipper and history list
	 */
	private void goBackToGame() {
		// With history present, the back button pops one screen and reverses the slide direction
		// for that move only. With empty history it closes the activity.
		if (navHistory.size() > 0) {
			this.profileFlipper.setInAnimation(App.getAppContext(),
					R.anim.slide_in_from_left);
			this.profileFlipper.setOutAnimation(App.getAppContext(),
					R.anim.slide_out_to_right);
			profileFlipper
					.setDisplayedChild(navHistory.get(navHistory.size() - 1));
			// The forward animations are restored right after the back move, so the next forward
			// navigation slides from the right again.
			this.profileFlipper.setInAnimation(App.getAppContext(),
					R.anim.slide_in_from_right);
			this.profileFlipper.setOutAnimation(App.getAppContext(),
					R.anim.slide_out_to_left);
			navHistory.remove(navHistory.size() - 1);
		} else {
			this.finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		}
	}

	/**
	 * Handle the result message when creating an address
	 *
	 * @param datas
	 */
	@Override
	public void onAddressesCreated(JSONObject datas) {
		super.onAddressesCreated(datas);

		// Socket callbacks may arrive off the UI thread, so the dialog is posted to it. showMsg
		// itself also posts, so the message is always shown on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Display success message
				showMsg(R.string.profile_update_success);
			}
		});

		// Update it
		App.sockets.get("profile").emit("addresses.list");
	}

	/**
	 * Handle the result of the address update
	 */
	@Override
	public void onAddressesUpdated() {
		super.onAddressesUpdated();

		runOnUiThread(new Runnable() {
			public void run() {
				// Display success message
				showMsg(R.string.profile_update_success);
			}
		});

		// The list is requested again so the stored addresses reflect the update.
		App.sockets.get("profile").emit("addresses.list");
	}

	/**
	 * Method used to display a popup dialog with a success message
	 *
	 * @param resourceID
	 */
	private void showMsg(int resourceID) {
		// The text is resolved on the calling thread, and only the dialog creation is posted to
		// the UI thread. A finished screen, still called by the socket's listeners, shows none.
		final String text = this.getResources().getText(resourceID).toString();
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				new DialogIden(ProfileActivity.this)
						.SetDescription(text)
						.SetTitle(R.string.common_success_ttl)
						.show();
			}
		});
	}

	/**
	 * Refreshes the given part of the profile screen from stored data
	 *
	 * @param view
	 */
	private void updateUI(final Views view) {
		// The whole refresh runs on the UI thread because it may be triggered from socket
		// callbacks. Each call reads the user and settings stores again rather than reusing cached
		// values.
		runOnUiThread(new Runnable() {
			public void run() {
				// recup datas in storage
				StorageController fileCtrl = new StorageController();
				final JSONObject usrObj = fileCtrl
						.get(StorageController.Stores.user);
				final JSONObject setObj = fileCtrl
						.get(StorageController.Stores.settings);

				// PROFILE DATAS
				if (view.equals(Views.ALL) || view.equals(Views.PROFILE)) {
					final TextView usrName = (TextView) findViewById(R.id.profile_username);
					final TextView usrCrd = (TextView) findViewById(R.id.profile_credits);
					final TextView usrLvl = (TextView) findViewById(R.id.profile_levels);
					final TextView usrRName = (TextView) findViewById(R.id.profile_realname);
					final TextView usrCountry = (TextView) findViewById(R.id.profile_country);

					try {
						// Stored fields are compared with the literal text "null" because a JSON
						// null read through get() turns into that string; an absent key instead
						// throws and skips the rest of this block.
						if (usrObj.get("nick_name").toString().equals("null")) {
							usrName.setText(getResources().getText(
									R.string.profile_ttl));
						} else {
							usrName.setText(usrObj.get("nick_name").toString());
						}

						usrCrd.setText(usrObj.get("credits").toString());
						usrLvl.setText(usrObj.get("level").toString());
						// The real name is hidden when either part is missing, so a partial name
						// is never shown. The view is not made visible again when both parts later
						// exist.
						if (usrObj.get("first_name").toString().equals("null") ||
								usrObj.get("last_name").toString().equals("null")) {
							usrRName.setVisibility(View.INVISIBLE);
						} else {
							usrRName.setText(usrObj.get("first_name").toString()
									+ " "
									+ usrObj.get("last_name").toString());
						}
						usrCountry.setText(usrObj.get("country").toString());

						// IMAGE LOAD
						ImageLoader.getInstance().loadImage(
								usrObj.getJSONObject("picture").get("600")
										.toString(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
                                            Bitmap loadedImage) {
										try {
											ImageView img = (ImageView) findViewById(R.id.profile_pic);
											RoundImage round_pic = new RoundImage(
													loadedImage);
											img.setImageDrawable(round_pic);
											// The rounded bitmap is kept so the profile edit view
											// can reuse it without loading the image again.
											userPic = round_pic;
										} catch (Throwable t) {
                                            // The memory cache is cleared when turning the bitmap
                                            // into a rounded image fails.
                                            ImageLoader.getInstance().clearMemoryCache();
											t.printStackTrace();
										}
									}
								});
					} catch (Throwable t) {
						t.printStackTrace();
					}
				} // END PROFILE DATAS

				// PROFILE EDIT DATAS
				if (view.equals(Views.ALL) || view.equals(Views.PROFILEEDIT)) {
					// Try to find the profil edit view elements
					ProfileActivity.this.editusername = (TextView) findViewById(R.id.usernameEdit);
					ProfileActivity.this.editfirstname = (TextView) findViewById(R.id.firstnameEdit);
					ProfileActivity.this.editlastname = (TextView) findViewById(R.id.lastnameEdit);
					ProfileActivity.this.editemail = (TextView) findViewById(R.id.emailEdit);
					ProfileActivity.this.editNewsletter = (CheckBox) findViewById(R.id.editnewsletter);

					ProfileActivity.this.editFirstNameAddress = (TextView) findViewById(R.id.firstnameAddressEdit);
					ProfileActivity.this.editLastNameAddress = (TextView) findViewById(R.id.lastnameAddressEdit);
					ProfileActivity.this.editAddress = (TextView) findViewById(R.id.addressAddressEdit);
					ProfileActivity.this.editAdditionalAddress = (TextView) findViewById(R.id.additionalAddressEdit);
					ProfileActivity.this.editZipCode = (TextView) findViewById(R.id.zipcodeAddressEdit);
					ProfileActivity.this.editCityAddress = (TextView) findViewById(R.id.cityAddressEdit);

					// Fill datas of the TextViews
					try {

						if (!usrObj.get("nick_name").toString().equals("null")) {
							ProfileActivity.this.editusername
									.setText(usrObj.get("nick_name").toString());
						}

						if (!usrObj.get("first_name").toString().equals("null")) {
							ProfileActivity.this.editfirstname
									.setText(usrObj.get("first_name").toString());
						}

						if (!usrObj.get("last_name").toString().equals("null")) {
							ProfileActivity.this.editlastname
									.setText(usrObj.get("last_name").toString());
						}

						// The email is prefilled only when it is set and does not contain
						// ".fb@mirodor" or ".gp@mirodor"; for any other stored value the
						// field keeps whatever text it already had.
						if (!usrObj.get("email").toString().equals("null") && !usrObj.get("email").toString().contains(".fb@mirodor") && !usrObj.get("email").toString().contains(".gp@mirodor")) {
							ProfileActivity.this.editemail
									.setText(usrObj.get("email").toString());
						}

						// Address management
						JSONArray addresses = StorageController
								.getArray(StorageController.Stores.address);

						// If user has already stored its address
						if (addresses.length() > 0) {
							JSONObject address = addresses.getJSONObject(0);
							// Auto-complete the address edition form in the
							// profile

							if (!address.get("first_name").toString().equals("null")) {
								ProfileActivity.this.editFirstNameAddress
										.setText(address.get("first_name")
												.toString());
							}

							if (!address.get("last_name").toString().equals("null")) {
								ProfileActivity.this.editLastNameAddress
										.setText(address.get("last_name")
												.toString());
							}

							if (!address.get("street").toString().equals("null")) {
								ProfileActivity.this.editAddress
										.setText(address.get("street")
												.toString());
							}

							if (!address.get("details").toString().equals("null")) {
								ProfileActivity.this.editAdditionalAddress
										.setText(address.get("details")
												.toString());
							}

							if (!address.get("zip_code").toString().equals("null")) {
								ProfileActivity.this.editZipCode
										.setText(address.get("zip_code")
												.toString());
							}

							if (!address.get("city").toString().equals("null")) {
								ProfileActivity.this.editCityAddress
										.setText(address.get("city").toString());
							}
						}
					} catch (Throwable t) {
						// Stop the refresh when the stored data is incomplete
						return;
					}
					// Stores the user's pic
					if (ProfileActivity.this.userPic != null) {
						ImageView usrPicEdit = (ImageView) findViewById(R.id.profile_pic_edit);
						usrPicEdit.setImageDrawable(userPic);
					}
				} // END PROFILE EDIT DATAS

				// SETTINGS DATAS
				if (view.equals(Views.ALL) || view.equals(Views.SETTINGS)) {
					try {
						// Vibration settings management
						CheckBox vibrate_check = (CheckBox) findViewById(R.id.vibratecheck);
						// A missing "vibrate" setting only leaves the checkbox as it was.
						vibrate_check.setChecked(setObj.getBoolean("vibrate"));
					} catch (Throwable t) {
						// Print error and does nothing since it is not crucial
						t.printStackTrace();
					}
				} // END SETTINGS DATAS

				// APPLICATION VERSION
				TextView version = (TextView) findViewById(R.id.settings_version);
				version.setText("IDEN v1.0 build 10");
			} // END RUN
		});
	}// END UPDATEUI

	/**
	 * onStop OVERRIDE
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * onPause OVERRIDE
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Stores the listed addresses
	 */
	@Override
	public void onAddressesListed(JSONArray addresses) {
		super.onAddressesListed(addresses);
		// The listed addresses replace the stored address array that the edit form and the address
		// validation read.
		StorageController.setJSONArr(addresses, StorageController.Stores.address);
	}

	/**
	 * onResume OVERRIDE
	 */
	@Override
	public void onResume() {
		super.onResume();

		Analytics.sendView(Analytics.Screens.PROFILE);
	}

	/**
	 * OnCreateOptions menu OVERRIDE
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * On items selected management
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The listeners are shared, so the widget's content description tells them apart. A widget
		// without a description would throw here.
		String context = parent.getContentDescription().toString();

		if (context.equals("country")) {
			// Country selection is not handled
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		return;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String check_desc = buttonView.getContentDescription().toString();
		StorageController fileCtrl = new StorageController();
		JSONObject settings = fileCtrl.get(StorageController.Stores.settings);

		// Only the checkbox described as "vibrate" is persisted. Other checkboxes calling this
		// listener are ignored.
		if (check_desc.equals("vibrate")) {
			try {
				// The old value is removed before putting the new one, and the whole settings
				// object is written back to storage at once.
				settings.remove("vibrate");
				settings.put("vibrate", isChecked);
				fileCtrl.setJSONObj(settings,
						StorageController.Stores.settings);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
