/*
 * Combines device-side helpers with blocking SOAP 1.1 calls to a single web-service endpoint
 * returned by getURL. Each remote method fills a SoapObject with string-typed properties through
 * Values, wraps it in a dotNet envelope and sends it with HttpTransportSE. It then does one of
 * three things: returns the primitive reply, maps a status code in the reply to a user-facing
 * message, or walks the reply's child rows into BO objects field by field. Any exception that
 * escapes the per-field guards is printed or swallowed and becomes a null return, so callers must
 * treat null as failure. The ctx field from the constructor backs the dialogs, isconnected and
 * CompareTime. The private "autopref" preferences link autoCheckcredentialsManager, which writes
 * four int settings, to Compare, isServerAutoStatus and CompareTime, which read them.
 */
package com.evnovik.com.rout;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.evnovik.com.rout.BO.ChdBO;
import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.BO.MembershipBO;
import com.evnovik.com.rout.BO.POIsBO;
import com.evnovik.com.rout.BO.SettingsBO;
import com.evnovik.com.rout.BO.ShopBO;
import com.evnovik.com.rout.BO.UserLastLocationBO;
import com.evnovik.com.rout.BO.VehicleInfoBO;
import com.evnovik.com.rout.util.SntpClient;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class utility {
	/**
	 * Preference file name shared by the write in autoCheckcredentialsManager and the reads in
	 * Compare, isServerAutoStatus and CompareTime; if writer and readers used different names, the
	 * readers would only ever see the default zeros.
	 */
	private final static String AUTO_PREFS_NAME = "autopref";
	Boolean duplicate = false;
	/**
	 * Context kept for the life of this object and used wherever a method takes no Context
	 * argument; dialogs built from it need a context that can host a window, such as an Activity.
	 */
	Context ctx;

	public utility(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Uses the application context of the passed context with the separate Internetchcker class,
	 * whereas isInternetWorking goes through isconnected and the ctx field instead.
	 */
	public boolean HasInternetWorking(Context ctx) {
		Internetchcker internetchcker = new Internetchcker(
				ctx.getApplicationContext());
		return internetchcker.isconnected();
	}

	/**
	 * The dialog appears only when both the network and the GPS providers are off; if either one
	 * is on, only a log line is written. Because setCancelable(false) blocks back-button
	 * dismissal, the user must choose Setting, which opens the system location-source screen, or
	 * Cancel.
	 */
	public void openNetworksetting() {
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Boolean isGPS = false, isNetwork = false;
		isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isNetwork && !isGPS) {
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
			alert.setTitle("Location Services Disabled");
			alert.setMessage("Rout-O application need access to your location. Click on settings in order to turn ON 'Location Services'");
			alert.setPositiveButton("Setting",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							ctx.startActivity(intent);
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alert.setCancelable(false);

			alert.show();
		} else {
			Log.i("PROVIDER", "ENABLED");
		}

	}

	/**
	 * Looks only at the active network. When there is none, or it is not connected, the dialog is
	 * shown and false is returned at once, without waiting for the user's choice, so a caller must
	 * check again after the user returns.
	 */
	public boolean openInternetSetting() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		} else {
			showAlertForInetnet();
			return false;
		}
	}

	/**
	 * Shown unconditionally; unlike the location dialog, Setting here opens the general system
	 * settings screen rather than a specific page.
	 */
	public void showAlertForInetnet() {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle("Internet Services Disabled");
		alert.setMessage("Click on settings in order to turn ON 'Internet Access'");
		alert.setPositiveButton("Setting",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						ctx.startActivity(intent);
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alert.setCancelable(false);

		alert.show();
	}

	/**
	 * With status null no icon is set; true picks the success drawable and false the fail
	 * drawable. The OK listener is empty because an AlertDialog button already dismisses the
	 * dialog after its click.
	 */
	public void ShowAlertDialog(Context c, CharSequence title,
			CharSequence message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(c).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		if (status != null)
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Local time in the default time zone with 24-hour hours, e.g. 14:05:09 rather than 2:05:09;
	 * CompareTimeInMin parses strings in exactly this pattern, so changing it here breaks that
	 * parse.
	 */
	public String GetTime() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new java.util.Date();
		return sdf.format(date);
	}

	public Date GetCheckinTime() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Only the network provider counts, so a device with just GPS enabled yields false;
	 * isLocationService does the same test and isGpsWorking checks GPS instead.
	 */
	public boolean HasLocationService(Context c) {
		LocationManager locationManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Every string parameter of the remote calls passes through here and is therefore sent typed
	 * as a string; RequestMap's withfamily and UpdateUserProfile's profile are the values added
	 * without it.
	 */
	private PropertyInfo Values(String key, String value) {
		PropertyInfo pi = new PropertyInfo();
		pi.setName(key);
		pi.setValue(value);
		pi.setType(String.class);
		return pi;
	}

	// Validate User methods
	public String ValidateUser(String UserName, String Password, String regId) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "ValidateUser";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		HttpTransportSE aht;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty(Values("email", UserName));
		request.addProperty(Values("password", Password));
		request.addProperty(Values("cb", regId));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// GetDistance
	public static Double GetDistance(Double lat1, Double lng1, Double lat2,
			Double lng2) {

		// distanceTo returns metres as a float; dividing by 1000 in float arithmetic before
		// widening gives kilometres, e.g. 1500 m becomes 1.5. A null argument fails with
		// NullPointerException when it is unboxed for the setter.
		Location start = new Location("");
		start.setLatitude(lat1);
		start.setLongitude(lng1);

		Location end = new Location("");
		end.setLatitude(lat2);
		end.setLongitude(lng2);

		float distanceInMeters = start.distanceTo(end);
		Double mKm = (double) (distanceInMeters / 1000);

		return mKm;
	}

	/**
	 * Each argument is "lat;lng" split on the semicolon, so "10.5;20.25" gives latitude 10.5 and
	 * longitude 20.25. A string without a semicolon throws ArrayIndexOutOfBoundsException and a
	 * non-numeric part throws NumberFormatException; neither is caught here.
	 */
	public static Double GetDistance(String source, String destination) {
		String latlng1[] = source.split(";");
		String latlng2[] = destination.split(";");

		Location start = new Location("");
		start.setLatitude(Double.parseDouble(latlng1[0]));
		start.setLongitude(Double.parseDouble(latlng1[1]));

		Location end = new Location("");
		end.setLatitude(Double.parseDouble(latlng2[0]));
		end.setLongitude(Double.parseDouble(latlng2[1]));

		float distanceInMeters = start.distanceTo(end);
		Double mKm = (double) (distanceInMeters / 1000);

		return mKm;
	}

	/**
	 * Sends the five registration fields, with the mobile value under the MobilePIN property, and
	 * reduces the reply to a message string; the literal SUCCESS is returned only for code 101,
	 * and null means the call or the reply cast failed.
	 */
	public String RegisterUser(String Email, String Password, String Mobile,
			String Fname, String Lname) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "RegisterNewUserName";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		HttpTransportSE aht;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty(Values("email", Email));
		request.addProperty(Values("password", Password));
		request.addProperty(Values("MobilePIN", Mobile));
		request.addProperty(Values("Fname", Fname));
		request.addProperty(Values("Lname", Lname));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			// Trimming first lets a reply such as " 102 " still match. Codes become indexes and
			// indexes become messages: "101" gives SUCCESS, "102" and "103" both give the
			// duplicate-email text, "104" the invalid-email text, "106" and "107" the generic
			// retry text, and any other code, such as "105", the unknown-error text.
			String ds = sp.toString().trim();
			int mReturnCode;
			switch (ds) {
			case "101":
				mReturnCode = 0;
				break;
			case "102":
				mReturnCode = 1;
				break;
			case "103":
				mReturnCode = 2;
				break;
			case "104":
				mReturnCode = 3;
				break;
			case "106":
				mReturnCode = 4;
				break;
			case "107":
				mReturnCode = 5;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;
			case 1:
				mMessage = "A user with this Email ID already exists. Enter a unique Email ID.";
				break;
			case 2:
				mMessage = "A user with this Email ID already exists. Enter a unique Email ID.";
				break;
			case 3:
				mMessage = "Invalid Email ID. Please enter valid Email ID";
				break;
			case 4:
				mMessage = "Something went wrong. Please try again later";
				break;
			case 5:
				mMessage = "Something went wrong. Please try again later";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}

			return mMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Three codes are known: "101" gives SUCCESS, "103" the not-activated text and "420" the
	 * invalid-email text; any other reply gives the unknown-error text, and a failed call returns
	 * null.
	 */
	public String ResetPassword(String Email) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "ResetPassword";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		HttpTransportSE aht;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty(Values("email", Email));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();
			int mReturnCode;
			switch (ds) {
			case "101":
				mReturnCode = 0;
				break;
			case "103":
				mReturnCode = 1;
				break;
			case "420":
				mReturnCode = 2;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;
			case 1:
				mMessage = "Your account is not yet activated. Please contact site administrator.";
				break;
			case 2:
				mMessage = "Invalid Email-ID Provided";
				break;
			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}

			return mMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds one MapBO per distinct MapId from the children of GetUserMapsResult, keeping the
	 * first row for each id; an empty result gives an empty list, and a failed call gives null.
	 */
	public ArrayList<MapBO> Getmap(String token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetUserMaps";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		HttpTransportSE aht;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty(Values("token", token));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());
		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject sp, row = null;
			// bodyIn is read directly because the result is a structured object; the methods that
			// expect a single value use getResponse instead.
			sp = (SoapObject) envolope.bodyIn;
			SoapObject mapobj = (SoapObject) sp.getProperty("GetUserMapsResult");

			// distinct map ids, in order of first appearance
			List<String> mapid = new ArrayList<String>();
			for (int i = 0; i < mapobj.getPropertyCount(); i++) {
				row = (SoapObject) mapobj.getProperty(i);
				mapid.add(row.getPrimitivePropertyAsString("MapId"));
			}
			// LinkedHashSet drops repeated ids while keeping insertion order, and the matching
			// loop below depends on that order.
			Set<String> hs = new LinkedHashSet<String>(mapid);

			int index = 0;
			String newarray[] = new String[hs.size()];
			for (String elem : hs) {
				newarray[index] = elem;
				index++;
			}

			ArrayList<MapBO> MapList = new ArrayList<MapBO>();
			// cnt points at the next distinct id still to emit, and a row is kept only if its
			// MapId equals it. For ids A, A, B, A, C the distinct list is A, B, C: row 0 matches A
			// (cnt 1), row 1 fails against B, row 2 matches B (cnt 2), row 3 fails against C, and
			// row 4 matches C. That gives three maps, each built from the first row with its id.
			int cnt = 0;
			for (int i = 0; i < mapobj.getPropertyCount(); i++) {
				row = (SoapObject) mapobj.getProperty(i);
				MapBO mapbo = new MapBO();
				if (cnt < newarray.length) {
					if (row.getPrimitivePropertyAsString("MapId").equals(
							newarray[cnt])) {
						// Each property is read in its own try block, so a missing or
						// non-primitive field leaves only that setter uncalled while the row is
						// still added.
						try {
							mapbo.setMapId(row.getPrimitivePropertyAsString("MapId"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setMapFile(row.getPrimitivePropertyAsString("MapFile"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setMapName(row.getPrimitivePropertyAsString("MapName"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setFileCount(row.getPrimitivePropertyAsString("FileCount"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setFromLocation(row.getPrimitivePropertyAsString("FromLocation"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setToLocation(row.getPrimitivePropertyAsString("ToLocation"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setFromLatLng(row.getPrimitivePropertyAsString("FromLatLng"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setToLatLng(row.getPrimitivePropertyAsString("ToLatLng"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setFromDate(row.getPrimitivePropertyAsString("FromDate"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setToDate(row.getPrimitivePropertyAsString("ToDate"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setMapDesc(row.getPrimitivePropertyAsString("MapDesc"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							// The video value is markup. The id is the text before the first
							// "frameborder", taken after its last slash, with quotes blanked and
							// the result trimmed: <iframe src="a/b/abc123" frameborder="0">
							// becomes abc123" and then abc123. A null value, or any failure,
							// leaves MapVideo unset.
							String temvideo = row.getPrimitivePropertyAsString("MapVideo");
							String videoIdSplit[] = temvideo.split("frameborder");
							String videoId = videoIdSplit[0].substring(videoIdSplit[0].lastIndexOf("/") + 1, videoIdSplit[0].length());
							videoId = videoId.replace('"', ' ').trim();
							mapbo.setMapVideo(videoId);
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							mapbo.setMapModifiedDate(row.getPrimitivePropertyAsString("MapModifiedDate"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}
						try {
							// The server's AssignedDate property is stored as MapAssignedDate.
							mapbo.setMapAssignedDate(row.getPrimitivePropertyAsString("AssignedDate"));
						} catch (Exception ex) {
							ex.fillInStackTrace();
						}

						MapList.add(mapbo);
						cnt++;
					}
				}
			}
			return MapList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates one SettingsBO per child of GetGeneralSettingsResult. A row that lacks one of the
	 * numbers keeps the SettingsBO default for that field, and an empty result gives an empty list
	 * rather than null.
	 */
	public ArrayList<SettingsBO> GetSettings(String Token) {

		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetGeneralSettings";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject ds = (SoapObject) envolope.bodyIn;
			SoapObject result = (SoapObject) ds
					.getProperty("GetGeneralSettingsResult");
			ArrayList<SettingsBO> settingsList = new ArrayList<SettingsBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) result.getProperty(i);
				SettingsBO settings = new SettingsBO();

				try {
					settings.setSOSNumber(row
							.getPrimitivePropertyAsString("SosNumber"));
				} catch (Exception ex) {

				}

				try {
					settings.setHANumber(row
							.getPrimitivePropertyAsString("HighwyAstNumber"));
				} catch (Exception ex) {

				}

				try {
					settings.setCHDNumber(row
							.getPrimitivePropertyAsString("CentralHelpDeskNumber"));
				} catch (Exception ex) {

				}

				settingsList.add(settings);
			}
			return settingsList;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a single object rather than a list, with a 60000 ms transport timeout where most calls
	 * here use the transport default; every property is optional and is skipped if unreadable.
	 */
	public MembershipBO GetMembershipInfo(String token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetMembershipInfo";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", token));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL(), 60000);

		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject ds = (SoapObject) envolope.bodyIn;
			SoapObject result = (SoapObject) ds
					.getProperty("GetMembershipInfoResult");
			MembershipBO bo = new MembershipBO();

			try {
				bo.setEmailId(result.getPrimitivePropertyAsString("EmailId"));
			} catch (Exception ex) {

			}

			try {
				bo.setMembershipNumber(result
						.getPrimitivePropertyAsString("MembershipNumber"));
			} catch (Exception ex) {

			}

			try {
				bo.setUserId(result.getPrimitivePropertyAsString("UserId"));
			} catch (Exception ex) {

			}

			try {
				bo.setUserName(result.getPrimitivePropertyAsString("UserName"));
			} catch (Exception ex) {

			}

			try {
				bo.setMobileNumber(result
						.getPrimitivePropertyAsString("MobilePIN"));
			} catch (Exception ex) {

			}

			try {
				bo.setFirstName(result
						.getPrimitivePropertyAsString("FirstName"));
			} catch (Exception ex) {

			}

			try {
				bo.setMiddleName(result
						.getPrimitivePropertyAsString("MiddleName"));
			} catch (Exception ex) {

			}

			try {
				bo.setLastName(result.getPrimitivePropertyAsString("LastName"));
			} catch (Exception ex) {

			}

			try {
				bo.setCity(result.getPrimitivePropertyAsString("City"));
			} catch (Exception ex) {

			}

			try {
				// StateId is read with getPropertyAsString, not getPrimitivePropertyAsString as
				// the other fields are.
				bo.setStateId(result.getPropertyAsString("StateId"));
			} catch (Exception ex) {

			}
			try {
				bo.setHometown(result.getPrimitivePropertyAsString("Hometown"));
			} catch (Exception ex) {

			}

			try {
				bo.setPresent_location(result
						.getPrimitivePropertyAsString("Present_location"));
			} catch (Exception ex) {

			}

			try {
				bo.setProfession(result
						.getPrimitivePropertyAsString("Profession"));
			} catch (Exception ex) {

			}

			try {
				bo.setHobby1(result.getPrimitivePropertyAsString("Hobby1"));
			} catch (Exception ex) {

			}

			try {
				bo.setHobby2(result.getPrimitivePropertyAsString("Hobby2"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicleBrand1(result
						.getPrimitivePropertyAsString("VehicleBrand1"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicleBrand2(result
						.getPrimitivePropertyAsString("VehicleBrand2"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicleBrand3(result
						.getPrimitivePropertyAsString("VehicleBrand3"));
			} catch (Exception ex) {

			}

			try {
				bo.setFacebookId(result
						.getPrimitivePropertyAsString("FacebookId"));
			} catch (Exception ex) {

			}

			try {
				bo.setWhatsAppNum(result
						.getPrimitivePropertyAsString("WhatsAppNum"));
			} catch (Exception ex) {

			}

			try {
				bo.setEmergencyContactNum(result
						.getPrimitivePropertyAsString("EmergencyContactNum"));
			} catch (Exception ex) {

			}

			try {
				bo.setAlternateEmailId(result
						.getPrimitivePropertyAsString("AlternateEmailId"));
			} catch (Exception ex) {

			}

			try {
				bo.setDOB(result.getPrimitivePropertyAsString("DOB"));
			} catch (Exception ex) {

			}

			try {
				bo.setGender(result.getPrimitivePropertyAsString("Gender"));
			} catch (Exception ex) {

			}

			try {
				bo.setStateName(result
						.getPrimitivePropertyAsString("StateName"));
			} catch (Exception ex) {

			}

			try {
				bo.setSalutation(result
						.getPrimitivePropertyAsString("Salutation"));
			} catch (Exception ex) {

			}

			try {
				bo.setGoogleId(result.getPrimitivePropertyAsString("GoogleId"));
			} catch (Exception ex) {

			}

			try {
				bo.setTwitterId(result
						.getPrimitivePropertyAsString("TwitterId"));
			} catch (Exception ex) {

			}

			try {
				bo.setBloodGroup(result
						.getPrimitivePropertyAsString("BloodGroup"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicleNo1(result
						.getPrimitivePropertyAsString("VehicleNo1"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicleNo2(result
						.getPrimitivePropertyAsString("VehicleNo2"));
			} catch (Exception ex) {

			}

			try {
				bo.setEmergencyContactNumRelation(result
						.getPrimitivePropertyAsString("EmergencyContactNumRelation"));
			} catch (Exception ex) {

			}
			try {
				bo.setEmergencyContactNumName(result
						.getPrimitivePropertyAsString("EmergencyContactNumName"));
			} catch (Exception ex) {

			}
			try {
				bo.setDOA(result.getPrimitivePropertyAsString("DOA"));
			} catch (Exception ex) {

			}
			try {
				bo.setVehicle1PUCExpiryDate(result
						.getPrimitivePropertyAsString("Vehicle1PUCExpiryDate"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicle2PUCExpiryDate(result
						.getPrimitivePropertyAsString("Vehicle2PUCExpiryDate"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicle1InsuranceExpiryDate(result
						.getPrimitivePropertyAsString("Vehicle1InsuranceExpiryDate"));
			} catch (Exception ex) {

			}

			try {
				bo.setVehicle2InsuranceExpiryDate(result
						.getPrimitivePropertyAsString("Vehicle2InsuranceExpiryDate"));
			} catch (Exception ex) {

			}

			try {
				bo.setUserPhoto(result.getPrimitivePropertyAsString("UserPhoto"));
			} catch (Exception ex) {

			}
			try {
				// The member flag is filled from a property whose name differs from the setter's.
				bo.setIsMember(result.getPrimitivePropertyAsString("IsClub12User"));
			} catch (Exception ex) {
			}

			return bo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String RequestMap(String Token, String FromLatlng, String ToLatlng,
			String Remark, String DateofTravel, String Vehicle,
			Boolean WithFamily) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "RequestMap";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("source", FromLatlng));
		request.addProperty(Values("destination", ToLatlng));
		request.addProperty(Values("remarks", Remark));
		request.addProperty(Values("dateoftravel", DateofTravel));
		request.addProperty(Values("vehicle", Vehicle));
		// Added as a raw Boolean rather than through Values, so the envelope serializes it as a
		// boolean instead of a string.
		request.addProperty("withfamily", WithFamily);
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			// Only "1" counts as success; any other reply text becomes the unknown-error message,
			// so the server's own text is not passed on.
			String ds = sp.toString().trim();
			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void ShowAlertDialog(Context c, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(c).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		if (status != null)
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Sends the check-in fields plus userName and returns the raw, untrimmed reply. Checkin and
	 * ShareMyLocation call the same remote method but reduce the reply to SUCCESS or an error
	 * message.
	 */
	public String GetChekinDetails(Context context, String Token, String LatLong,
			String POI, String UserName, String Device, String mapid,
			String inTime, String nextPOI, String checkintype) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetChekinDetails";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("userName", UserName));
		request.addProperty(Values("latlong", LatLong));
		request.addProperty(Values("poi", POI));
		request.addProperty(Values("token", Token));
		request.addProperty(Values("device", Device));
		request.addProperty(Values("mapid", mapid));
		request.addProperty(Values("intime", inTime));
		request.addProperty(Values("nextpoi", nextPOI));
		request.addProperty(Values("checkintype", checkintype));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * GPS-only counterpart to the network-provider checks; package-private.
	 */
	boolean isGpsWorking(Context c) {
		LocationManager mlocManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		return mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns null when READ_PHONE_STATE is not granted. The check must stay before getDeviceId,
	 * which would otherwise throw SecurityException.
	 */
	public String GetToken(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		String device_imei = tm.getDeviceId();
		return device_imei;
	}

	/**
	 * Brand "acme" with model "X1" gives "Android:acme-X1".
	 */
	public CharSequence GetDeviceName() {
		String manufacturer = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		return "Android:" + manufacturer + "-" + model;
	}

	/**
	 * AES in CBC mode with PKCS5 padding, returning Base64 text from the imported BASE64Encoder;
	 * encoding, key and cipher failures all propagate to the caller.
	 */
	public static String Encrypt(String plainText, String encryptionKey,
			String mVector) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] key = new byte[16];
		byte[] b = encryptionKey.getBytes("UTF-8");
		byte[] iv = mVector.getBytes("UTF-8");
		// The key's UTF-8 bytes fill a 16-byte array. A 20-byte key uses only its first 16 bytes,
		// while a 10-byte key fills positions 0 to 9 and leaves the rest zero.
		int len = b.length;
		if (len > key.length)
			len = key.length;
		System.arraycopy(b, 0, key, 0, len);
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		// The IV bytes are used as given, so mVector must encode to exactly 16 UTF-8 bytes or
		// cipher.init throws.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		// Padding rounds up to the next 16-byte block, so a 5-byte plaintext encrypts to 16 bytes
		// and a 16-byte plaintext to 32.
		byte[] results = cipher.doFinal(plainText.getBytes("UTF-8"));
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(results);
	}

	/**
	 * Builds a 16-character string; each position is an independent SecureRandom index into the
	 * characters of the alphabet string.
	 */
	public String GetRandomFb() {
		String alphabet = "abcdefghijklmnopqrstuvwxyzABSDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		char[] letters = alphabet.toCharArray();
		Random random = new SecureRandom();
		char randomfbid[] = new char[16];
		for (int i = 0; i < 16; i++) {
			randomfbid[i] = letters[random.nextInt(letters.length)];
		}
		return new String(randomfbid);
	}

	/**
	 * Same remote method as GetChekinDetails, but without userName; a trimmed reply of "1" gives
	 * SUCCESS and anything else the unknown-error text.
	 */
	public String Checkin(String LatLong, String POI, String Token,
			String Device, String mapid, String inTime, String nextPOI,
			String checkintype) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetChekinDetails";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("latlong", LatLong));
		request.addProperty(Values("poi", POI));
		request.addProperty(Values("device", Device));
		request.addProperty(Values("mapid", mapid));
		request.addProperty(Values("intime", inTime));
		request.addProperty(Values("nextpoi", nextPOI));
		request.addProperty(Values("checkintype", checkintype));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the token and a position under a 60000 ms timeout, and maps each child of
	 * GetUserLastLocationResult to a UserLastLocationBO whose unreadable fields stay unset.
	 */
	public ArrayList<UserLastLocationBO> GetUserLastLocation(String token, String latLong) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetUserLastLocation";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", token));
		request.addProperty(Values("latLong", latLong));
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL(), 60000);
		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject ds = (SoapObject) envolope.bodyIn;
			SoapObject result = (SoapObject) ds.getProperty("GetUserLastLocationResult");
			ArrayList<UserLastLocationBO> lastLocations = new ArrayList<UserLastLocationBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject soap = (SoapObject) result.getProperty(i);
				UserLastLocationBO lastLocation = new UserLastLocationBO();

				try {
					lastLocation.setEmailId(soap.getPrimitivePropertyAsString("EmailId"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setFullName(soap.getPrimitivePropertyAsString("FullName"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setLatLong(soap.getPrimitivePropertyAsString("LatLong"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setLocation(soap.getPrimitivePropertyAsString("Location"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setDateTime(soap.getPrimitivePropertyAsString("DateTime"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setContactNumber(soap.getPrimitivePropertyAsString("ContactNumber"));
				} catch (Exception ex) {
				}

				try {
					lastLocation.setIsClup12Member(soap.getPrimitivePropertyAsString("IsClub12Member"));
				} catch (Exception ex) {
				}

				lastLocations.add(lastLocation);
			}
			return lastLocations;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the children of GetCHDResult under a 60000 ms timeout, creating one ChdBO per row.
	 */
	public ArrayList<ChdBO> GetCHD(String Token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetCHD";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL(), 60000);
		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject result = (SoapObject) ((SoapObject) envolope.bodyIn).getProperty("GetCHDResult");
			ArrayList<ChdBO> chddetail = new ArrayList<ChdBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) result.getProperty(i);
				ChdBO chdBO = new ChdBO();

				try {
					// Both coordinate fields use "lat,lng" with a comma, unlike the semicolon
					// GetDistance splits on, so "10.5,20.25" becomes LatLng(10.5, 20.25).
					// Malformed text leaves that LatLng unset without dropping the row.
					String DummySplit[] = row.getPrimitivePropertyAsString("DummyLatLong").split(",");
					chdBO.setDummyLatLng(new LatLng(Double.parseDouble(DummySplit[0]), Double.parseDouble(DummySplit[1])));
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}

				try {
					String ActualSplit[] = row.getPrimitivePropertyAsString("LatLong").split(",");
					chdBO.setActualLatLng(new LatLng(Double.parseDouble(ActualSplit[0]), Double.parseDouble(ActualSplit[1])));
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}

				try {
					chdBO.setHotelName(row.getPrimitivePropertyAsString("HotelName"));
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}

				chddetail.add(chdBO);
			}
			return chddetail;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request as Checkin plus a sharedLocation property fixed at "1"; the reply maps to a
	 * message the same way.
	 */
	public String ShareMyLocation(String LatLong, String POI, String Token,
			String Device, String mapid, String intime, String nextPOI,
			String checkintype, String SharedLocation) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetChekinDetails";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("latlong", LatLong));
		request.addProperty(Values("poi", POI));
		request.addProperty(Values("device", Device));
		request.addProperty(Values("mapid", mapid));
		request.addProperty(Values("intime", intime));
		request.addProperty(Values("nextpoi", nextPOI));
		request.addProperty(Values("checkintype", checkintype));
		request.addProperty(Values("sharedLocation", "1"));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reply "1" gives SUCCESS; any other reply is returned as the server's trimmed text rather
	 * than a generic message, so callers may show it directly.
	 */
	public String AddPOIType(String Token, String POI, String Description,
			String LatLong) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "AddPOI";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("poiType", POI));
		request.addProperty(Values("description", Description));
		request.addProperty(Values("latLong", LatLong));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		SoapPrimitive result = null;
		String ds = null;
		try {

			aht.call(SOAP_ACTION, envolope);

			result = (SoapPrimitive) envolope.getResponse();
			ds = result.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}
			String mMessage = "";
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = result.toString().trim();
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both "YES" and "NO" map to SUCCESS, so the return value cannot tell them apart; any other
	 * reply comes back as the trimmed server text.
	 */
	public String GetUserHVkRadarStatus(String Token, String Status,
			String latLong, String chargestatus) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "UserHVkRadarStatus";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("status", Status));
		request.addProperty(Values("latLong", latLong));
		request.addProperty(Values("batteryStatus", chargestatus));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "YES":
				mReturnCode = 0;
				break;
			case "NO":
				mReturnCode = 1;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;
			case 1:
				mMessage = "SUCCESS";
				break;
			default:
				mMessage = sp.toString().trim();
				break;
			}

			return mMessage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// getpoi

	public ArrayList<POIsBO> GetPOIs(String Token, String latlng,
			String poiType) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetPOIs";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("latLong", latlng));
		request.addProperty(Values("poiType", poiType));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		try {
			aht.call(SOAP_ACTION, envolope);

			SoapObject result = (SoapObject) ((SoapObject) envolope.bodyIn).getProperty("GetPOIsResult");
			ArrayList<POIsBO> poi = new ArrayList<POIsBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject soap = (SoapObject) result.getProperty(i);
				POIsBO poisdetails = new POIsBO();

				try {
					poisdetails.set_poi(soap.getPrimitivePropertyAsString("POI"));
				} catch (Exception e) {
					e.fillInStackTrace();
				}
				try {
					poisdetails.set_latLng(soap.getPrimitivePropertyAsString("LatLong"));
				} catch (Exception e) {
					e.fillInStackTrace();
				}
				try {
					poisdetails.set_location(soap.getPrimitivePropertyAsString("Location"));
				} catch (Exception e) {
					e.fillInStackTrace();
				}
				try {
					poisdetails.set_remarks(soap.getPrimitivePropertyAsString("Remarks"));
				} catch (Exception e) {
					e.fillInStackTrace();
				}
				try {
					poisdetails.set_addedBy(soap.getPrimitivePropertyAsString("AddedBy"));
				} catch (Exception e) {
					e.fillInStackTrace();
				}

				poi.add(poisdetails);
			}
			return poi;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each MembershipBO is added to a nested profile element under the name ClsMembershipInfo.
	 * addMapping ties that name in the namespace to MembershipBO so the envelope can serialize it,
	 * and an empty list sends an empty profile. The raw reply text is returned.
	 */
	public String UpdateUserProfile(String token,
			List<MembershipBO> membershipbo) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "UpdateUserProfile";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", token));
		SoapObject ps = new SoapObject(NAMESPACE, "profile");
		for (MembershipBO membershipBO : membershipbo) {
			ps.addProperty("ClsMembershipInfo", membershipBO);
		}
		request.addSoapObject(ps);
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		envolope.addMapping(NAMESPACE, "ClsMembershipInfo", MembershipBO.class);
		aht = new HttpTransportSE(getURL());
		// debug makes the transport keep request and response dumps on aht.
		aht.debug = true;
		try {
			aht.call(SOAP_ACTION, envolope);
			return ((SoapPrimitive) envolope.getResponse()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up by vehicle number alone, with no token; each child of GetVehicleInfoResult becomes
	 * one VehicleInfoBO whose unreadable fields stay unset.
	 */
	public ArrayList<VehicleInfoBO> GetVehicleDetail(String VehicleNo) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetVehicleInfo";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("VehicleNo", VehicleNo));
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());
		try {
			aht.call(SOAP_ACTION, envolope);

			SoapObject result = (SoapObject) ((SoapObject) envolope.bodyIn).getProperty("GetVehicleInfoResult");
			ArrayList<VehicleInfoBO> Vehicle = new ArrayList<VehicleInfoBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) result.getProperty(i);
				VehicleInfoBO vehicleInfoBO = new VehicleInfoBO();

				try {
					vehicleInfoBO.setEmail(row.getPrimitivePropertyAsString("EmailId"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setName(row.getPrimitivePropertyAsString("UserName"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setMobileNo(row.getPrimitivePropertyAsString("MobilePIN"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setCity(row.getPrimitivePropertyAsString("City"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setVehicleNo1(row.getPrimitivePropertyAsString("VehicleNo1"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setVehicleBrand1(row.getPrimitivePropertyAsString("VehicleBrand1"));
				} catch (Exception ex) {
				}

				try {
					vehicleInfoBO.setVehicleNo2(row.getPrimitivePropertyAsString("VehicleNo2"));
				} catch (Exception ex) {
				}
				try {
					vehicleInfoBO.setVehicleBrand2(row.getPrimitivePropertyAsString("VehicleBrand2"));
				} catch (Exception ex) {
				}
				try {
					vehicleInfoBO.setUserPhoto(row.getPrimitivePropertyAsString("UserPhoto"));
				} catch (Exception ex) {
				}

				Vehicle.add(vehicleInfoBO);
			}
			return Vehicle;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Registers DeviceID against the token; a trimmed reply of "1" gives SUCCESS and anything else
	 * the unknown-error text.
	 */
	public String RegisterDeviceId(String Token, String DeviceID) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "RegisterDeviceId";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		request.addProperty(Values("deviceID", DeviceID));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);
		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern as GetTime; null is returned if formatting throws.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDeviceDateTime() {
		try {
			java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return sf.format(new Date());
		} catch (Exception e) {
			e.fillInStackTrace();
			return null;
		}
	}

	/**
	 * Parses the check-in time and the current device time with one pattern and splits their
	 * difference into "days/hours/minutes/seconds". Times 1 day 2 h 3 min 4 s apart (93,784,000
	 * ms) give "1/2/3/4".
	 */
	@SuppressLint("SimpleDateFormat")
	public String CompareTimeInMin(String Checkintime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		try {
			// An unparseable Checkintime leaves d1 null, and the subtraction below then throws a
			// NullPointerException that nothing here catches.
			d1 = sdf.parse(Checkintime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Going through the formatted string drops the milliseconds of the current time, so both
		// ends are whole seconds.
		String dt = getDeviceDateTime();

		Date d2 = null;
		try {
			d2 = sdf.parse(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// in milliseconds
		long diff = d2.getTime() - d1.getTime();

		// Java division and % keep the sign of diff, and only the hours are made positive. A
		// check-in 90 minutes in the future (diff -5,400,000) yields "0/1/-30/0".
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		if (diffHours < 0)
			diffHours = -diffHours;
		Log.i("======= Hours", " :: " + diffHours);

		String timemsg = diffDays + "/" + diffHours + "/" + diffMinutes + "/"
				+ diffSeconds;
		return timemsg;

	}

	/**
	 * encodedImage is sent as an ordinary string property; a trimmed reply of "1" gives SUCCESS
	 * and anything else the unknown-error text.
	 */
	public String UploadUserPhoto(String token, String encodedImage) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "SetUserPhoto";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", token));
		request.addProperty(Values("photo", encodedImage));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();

			int mReturnCode;
			switch (ds) {
			case "1":
				mReturnCode = 0;
				break;
			default:
				mReturnCode = -1;
				break;
			}

			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a notification with only an icon and text. Tapping it opens HomeActivity through a
	 * TaskStackBuilder PendingIntent with request code 0 and FLAG_UPDATE_CURRENT.
	 */
	public void Notification(Context context, String message) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.drawable.hvk_icon);
		mBuilder.setContentText(message);
		Intent resultIntent = new Intent(context, HomeActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack
		stackBuilder.addNextIntent(resultIntent);
		// Gets a PendingIntent containing the entire back stack
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		// notify below uses the fixed id 9999, so each call replaces the previous notification
		// instead of adding another.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Builds the notification and issues it.
		mNotificationManager.notify(9999, mBuilder.build());
	}

	/**
	 * Returns the raw, untrimmed reply. A NullPointerException, such as from a null reply, returns
	 * null without printing; other failures are printed first.
	 */
	public String AutoCheckingStatus(final String token) {

		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetAutoCheckinStatus";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", token));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());
		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString();

		} catch (NullPointerException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;

	}

	/**
	 * The answer comes from isconnected, which uses the ctx field given to the constructor.
	 */
	public boolean isInternetWorking(Context c) {
		return isconnected();
	}

	public String getKey() {
		return "YOUR_KEY_HERE";
	}

	/**
	 * Every SOAP call in this class builds its transport from this one endpoint, so changing it
	 * redirects all of them.
	 */
	String getURL() {
		return "https://stg-api.example/webservices/service.asmx";
	}

	/**
	 * Reads the secure mock_location setting; exactly "0" returns "0" and any other value returns
	 * "1".
	 */
	public String IsSnoofing(Context c) {
		if (android.provider.Settings.Secure.getString(c.getContentResolver(),
				"mock_location").equals("0")) {
			return "0";
		} else {
			return "1";
		}
	}

	/**
	 * Same network-provider-only test as HasLocationService.
	 */
	public boolean isLocationService(Context c) {
		LocationManager locationManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/* Check for data connection */
	boolean isconnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null) {
			for (NetworkInfo mNetworkInfo : networkInfo) {
				if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public String getDeviceTime() {
		try {
			java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return sf.format(new Date());
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * True only when all four stored ints equal the arguments; the first mismatch returns false.
	 * Missing keys read as 0, so before any save Compare(c, 0, 0, 0, 0) is true. An exception
	 * yields null, so callers that unbox the Boolean must check for it.
	 */
	public Boolean Compare(Context c, int status, int autoduration, int start,
			int end) {
		try {
			SharedPreferences pref = c.getSharedPreferences(AUTO_PREFS_NAME,
					Context.MODE_PRIVATE);

			int confStatus = pref.getInt("AUTOCHECK_STATUS", 0);
			int confAutoCheck = pref.getInt("AUTOCHECKING_DURATION", 0);
			int confautostart = pref.getInt("AUTO_START", 0);
			int confautoend = pref.getInt("AUTO_END", 0);

			if (confStatus != status)
				return false;

			if (confAutoCheck != autoduration)
				return false;

			if (confautostart != start)
				return false;

			if (confautoend != end)
				return false;

		} catch (Exception ex) {

			return null;
		}
		return true;
	}

	/**
	 * Writes all four values through one editor. apply() updates the in-memory preferences at once
	 * and writes to disk in the background, so later reads in this process already see them.
	 */
	public void autoCheckcredentialsManager(Context ctx, int status,
			int duration, int start, int end) {

		SharedPreferences pref = ctx.getSharedPreferences(AUTO_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("AUTOCHECK_STATUS", status);
		editor.putInt("AUTOCHECKING_DURATION", duration);
		editor.putInt("AUTO_START", start);
		editor.putInt("AUTO_END", end);
		editor.apply();

	}

	/**
	 * Any stored status other than 0 counts as on; nothing stored reads as 0, so the result is
	 * false.
	 */
	public Boolean isServerAutoStatus(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(AUTO_PREFS_NAME,
				Context.MODE_PRIVATE);

		int confStatus = pref.getInt("AUTOCHECK_STATUS", 0);
		return confStatus != 0;
	}

	/**
	 * Treats AUTO_START and AUTO_END as hours of the day and returns true when the current hour
	 * and minute fall in [start, end). With start 9 and end 18, 17:59 is true and 18:00 is false.
	 */
	public boolean CompareTime() {
		SharedPreferences pref = ctx.getSharedPreferences(AUTO_PREFS_NAME,
				Context.MODE_PRIVATE);

		String startTime = String.valueOf(pref.getInt("AUTO_START", 0));
		String endTime = String.valueOf(pref.getInt("AUTO_END", 0));

		if (startTime.equals("00") || endTime.equals("00"))
			return false;

		// The hours and the current time are parsed onto the same base day in the default time
		// zone, so only time of day is compared. A window whose end is not after its start, such
		// as 22 to 6, or both unset at 0, never yields true.
		SimpleDateFormat format = new SimpleDateFormat("HH");
		Date dateBefore = null;
		Date dateAfter = null;
		try {

			dateBefore = format.parse(startTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {

			dateAfter = format.parse(endTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance(TimeZone.getDefault(),
				Locale.getDefault());
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);

		// The unpadded "h:m" text still parses with HH:mm, so 9 and 5 read as 09:05.
		String time = h + ":" + m;
		SimpleDateFormat parser = new SimpleDateFormat("HH:mm");

		Date currentTime = null;
		try {
			currentTime = parser.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The start bound is inclusive through equals and the end bound exclusive through before.
		if ((currentTime.after(dateBefore) || currentTime.equals(dateBefore))
				&& currentTime.before(dateAfter))
			return true;

		return false;
	}

	/**
	 * Queries an NTP server with a 1000 ms timeout. On success it returns the client's NTP time
	 * plus SystemClock.elapsedRealtime minus the client's reference value, formatted in the same
	 * pattern as GetTime; otherwise it returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetInternetTime() {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SntpClient client = new SntpClient();

		if (client.requestTime("3.in.pool.ntp.org", 1000)) {
			long now = client.getNtpTime() + SystemClock.elapsedRealtime()
					- client.getNtpTimeReference();
			return formatter.format(now);
		}
		return null;

	}

	/**
	 * Returns the trimmed reply text, or null when the call fails.
	 */
	public String GetCouponCode(String Token) {

		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetCouponCode";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		HttpTransportSE aht;
		request.addProperty(Values("token", Token));

		// Envelope with xsi compatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString().trim();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Unlike the other list readers, a field that cannot be read is set to the empty string rather
	 * than left unset, so every ShopBO gets all four setters called.
	 */
	public ArrayList<ShopBO> GetAndroidShopMenu(String Token) {

		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetAndroidShopMenu";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		HttpTransportSE aht;
		request.addProperty(Values("token", Token));

		// Envelope with xsi compatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		try {
			aht.call(SOAP_ACTION, envolope);
			SoapObject result = (SoapObject) ((SoapObject) envolope.bodyIn)
					.getProperty("GetAndroidShopMenuResult");
			aht.call(SOAP_ACTION, envolope);

			ArrayList<ShopBO> shopmenuarray = new ArrayList<ShopBO>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) result.getProperty(i);
				ShopBO shopmenu = new ShopBO();

				try {
					shopmenu.setName(row.getPrimitivePropertyAsString("name"));
				} catch (Exception ex) {
					shopmenu.setName("");
				}

				try {
					shopmenu.setVisibility(row
							.getPrimitivePropertyAsString("visibility"));
				} catch (Exception ex) {
					shopmenu.setVisibility("");
				}

				try {
					shopmenu.setClickable(row
							.getPrimitivePropertyAsString("clickable"));
				} catch (Exception ex) {
					shopmenu.setClickable("");
				}
				try {
					shopmenu.setUrl(row.getPrimitivePropertyAsString("url"));
				} catch (Exception ex) {
					shopmenu.setUrl("");
				}
				shopmenuarray.add(shopmenu);
			}
			return shopmenuarray;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the trimmed reply text for the token, or null when the call fails.
	 */
	public String GetClub12Data(String Token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetClub12Content";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		request.addProperty(Values("token", Token));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString().trim();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * The only call here that adds no request properties; its reply is returned untrimmed.
	 */
	public String LoadUserGuide() {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "LoadUserGuide";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the trimmed reply text, or null when the call fails.
	 */
	public String GetHotelHitCount(String Token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetHotelHitCount";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;

		request.addProperty(Values("token", Token));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString().trim();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Calls the DriveHitCount method, whose name differs from this Java method's, and returns the
	 * trimmed reply text.
	 */
	public String GetRegisterDriveCount(String Token) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "DriveHitCount";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;

		request.addProperty(Values("token", Token));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString().trim();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Codes map in an order that differs from their numeric order: "101" gives SUCCESS, "102"
	 * index 2 (the invalid-credentials text) and "103" index 1 (the not-activated text); any other
	 * reply gives the unknown-error text.
	 */
	public String ChangePassword(String email, String mToken,
			String mCurrentPassword, String mNewPassword) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "ChangePassword";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;

		request.addProperty(Values("email", email));
		request.addProperty(Values("token", mToken));
		request.addProperty(Values("currentPassword", mCurrentPassword));
		request.addProperty(Values("newPassword", mNewPassword));

		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());

		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			String ds = sp.toString().trim();
			int mReturnCode;
			switch (ds) {
			case "101":
				mReturnCode = 0;
				break;
			case "102":
				mReturnCode = 2;
				break;
			case "103":
				mReturnCode = 1;
				break;
			default:
				mReturnCode = -1;
				break;
			}
			String mMessage;
			switch (mReturnCode) {
			case 0:
				mMessage = "SUCCESS";
				break;
			case 1:
				mMessage = "Your account is not yet activated. Please contact site administrator.";
				break;
			case 2:
				mMessage = "Invalid Credentials";
				break;

			default:
				mMessage = "Unknown error occurred. Please try again later";
				break;
			}
			return mMessage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls UpdateNotificationStatus with the token and device id and returns the trimmed reply,
	 * or null when the call fails.
	 */
	public String GetNotificationDelivered(String Token, String DeviceId) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "UpdateNotificationStatus";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		HttpTransportSE aht;

		request.addProperty(Values("token", Token));
		request.addProperty(Values("deviceId", DeviceId));
		// Envelope with xsi comatible with .net web service.
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(request);

		aht = new HttpTransportSE(getURL());
		SoapPrimitive sp = null;
		try {
			aht.call(SOAP_ACTION, envolope);
			sp = (SoapPrimitive) envolope.getResponse();
			return sp.toString().trim();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
