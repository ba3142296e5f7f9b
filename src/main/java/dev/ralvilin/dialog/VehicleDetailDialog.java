/*
 * Builds an AlertDialog that shows one vehicle's live details, its nearby place, its expiry alerts
 * and two last-stop times. show() first inflates the layout and binds every view into fields, then
 * opens the dialog and fills the views from the vehicle's RealTimeData. It then starts two
 * asynchronous requests whose callbacks write into two of those same views. Taps on the plate
 * number or the nearby place ask for confirmation and then open map directions from the device
 * location. The view fields are shared by all of these steps, so they must be bound by
 * initInstance before anything else reads them.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.LastPark;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Controller;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Each call to show() builds a new dialog and layout and replaces alertDialog, so dismiss() and
 * cancel() only reach the most recent one.
 */
public class VehicleDetailDialog {
	/**
	 * Stays null until show() runs; dismiss() and cancel() check for null, so they can be called
	 * before show().
	 */
	private AlertDialog alertDialog;
	private Activity activity;
	private Vehicle vehicle;

	/**
	 * The view fields are null until initInstance runs inside show(); displayData and the request
	 * callbacks write to them afterwards.
	 */
	private ImageView objectIcon;
	private TextView objectNumber, objectName, objectStatus, objectLastUpdate, objectAddress, objectLatLng, objectSpeed, objectFuel,
		objectAsset, objectNearby, objectFarFromYou, objectMileage, objectSatellite, objectGsm, objectTemp, objectHeading, objectBattery,
		objectDriver, objectDriverLicense, objectDriveTime, objectEngineOil, objectTyre, objectLastParking, objectLastEngineOff;
	/**
	 * alertListLayout receives the generated expiry rows, and alertContainer wraps it so the whole
	 * block can be shown or hidden.
	 */
	private LinearLayout alertContainer, alertListLayout;

	private Button btnClose;

	/**
	 * Both the placeholder and the error image are the same gray car drawable, so a slow load and
	 * a failed load look identical to the user.
	 */
	private RequestOptions glideRequestOptions;

	/**
	 * The constructor only stores its arguments and the image options; no view is inflated until
	 * show().
	 */
	public VehicleDetailDialog(Activity act, Vehicle vehicle) {
		this.activity = act;
		this.vehicle = vehicle;
		glideRequestOptions
				= new RequestOptions().placeholder(R.drawable.ic_action_car_dark_gray).error(R.drawable.ic_action_car_dark_gray).centerInside();
	}

	/**
	 * Views are bound before the builder creates the dialog, so every field is set once create()
	 * returns.
	 */
	private void initialDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_vehicle_detail, null);
		initInstance(dialogView);
		dialogBuilder.setView(dialogView);
		alertDialog = dialogBuilder.create();
		// Touches outside the dialog are ignored, so the close button is the way out that the
		// layout itself offers.
		alertDialog.setCanceledOnTouchOutside(false);
	}

	private void initInstance(View dialogView) {
		objectIcon = (ImageView) dialogView.findViewById(R.id.objectIcon);
		objectNumber = (TextView) dialogView.findViewById(R.id.objectNumber);
		objectName = (TextView) dialogView.findViewById(R.id.objectName);
		objectSpeed = (TextView) dialogView.findViewById(R.id.objectSpeed);
		objectFuel = (TextView) dialogView.findViewById(R.id.objectFuel);
		objectAsset = (TextView) dialogView.findViewById(R.id.objectAsset);
		objectStatus = (TextView) dialogView.findViewById(R.id.objectStatus);
		objectMileage = (TextView) dialogView.findViewById(R.id.objectMileage);
		objectSatellite = (TextView) dialogView.findViewById(R.id.objectSatellite);
		objectGsm = (TextView) dialogView.findViewById(R.id.objectGsm);
		objectTemp = (TextView) dialogView.findViewById(R.id.objectTemp);
		objectHeading = (TextView) dialogView.findViewById(R.id.objectHeading);
		objectBattery = (TextView) dialogView.findViewById(R.id.objectBattery);
		objectLastUpdate = (TextView) dialogView.findViewById(R.id.objectLastUpdate);
		objectDriver = (TextView) dialogView.findViewById(R.id.objectDriver);
		objectDriverLicense = (TextView) dialogView.findViewById(R.id.objectDriverLicense);
		objectDriveTime = (TextView) dialogView.findViewById(R.id.objectDriveTime);
		objectEngineOil = (TextView) dialogView.findViewById(R.id.objectEngineOil);
		objectTyre = (TextView) dialogView.findViewById(R.id.objectTyre);
		objectLatLng = (TextView) dialogView.findViewById(R.id.objectLatLng);
		objectAddress = (TextView) dialogView.findViewById(R.id.objectAddress);
		objectNearby = (TextView) dialogView.findViewById(R.id.objectNearby);
		objectFarFromYou = (TextView) dialogView.findViewById(R.id.objectFarFromYou);
		objectLastParking = (TextView) dialogView.findViewById(R.id.objectLastParking);
		objectLastEngineOff = (TextView) dialogView.findViewById(R.id.objectLastEngineOff);
		alertContainer = (LinearLayout) dialogView.findViewById(R.id.alertContainer);
		alertListLayout = (LinearLayout) dialogView.findViewById(R.id.alertListLayout);
		btnClose = (Button) dialogView.findViewById(R.id.btnClose);

		// The close button dismisses the dialog rather than cancelling it.
		btnClose.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				VehicleDetailDialog.this.dismiss();
			}
		});
	}

	/**
	 * If RealTimeData is empty nothing is filled and the layout's own texts remain. Any exception
	 * stops the fill partway: fields already set keep their values, and an error dialog shows the
	 * exception message. A non-numeric satellite or GSM string is one way this happens, because
	 * those values go through Double.parseDouble.
	 */
	private void displayData() {
		try {
			RealTimeData data = vehicle.getRealTimeData();
			if (BeanUtils.isNotEmpty(data)) {

				// The icon URL is the shared image path with the icon name appended directly, so
				// any separator must already be part of one of the two strings.
				String imageSrcPath = HttpManager.getInstance().getImageSrcPath();
				if (BeanUtils.isNotEmpty(data.getObjectIconDefault())) {
					Glide.with(activity.getApplicationContext()).load(imageSrcPath + data.getObjectIconDefault()).apply(
							glideRequestOptions).into(objectIcon);

					// The remote icon gets 5 px padding, while the fallback drawable below gets
					// none.
					objectIcon.setPadding(5, 5, 5, 5);
				} else {
					objectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray));
					objectIcon.setPadding(0, 0, 0, 0);
				}

				// Each missing part becomes "-", so number "1AB" with no province gives "1AB -".
				// The underline comes from the HTML tag and goes with the click listener set next.
				String title = BeanUtils.isNotEmpty(data.getNumber()) ? data.getNumber() : "-";
				title += " " + (BeanUtils.isNotEmpty(data.getProvince()) ? data.getProvince() : "-");
				objectNumber.setText(Html.fromHtml("<u>" + title + "</u>"));
				objectNumber.setOnClickListener(new OnClickVehicleNameListener(data));

				objectName.setText(BeanUtils.isNotEmpty(data.getName()) ? data.getName() : "-");
				DataUtils.setVehicleStatusTextViewStyle(objectStatus, BeanUtils.isNotEmpty(data.getStatus()) ? data.getStatus() : "-");
				objectLastUpdate.setText(
						BeanUtils.isNotEmpty(data.getLastUpdate()) ? DateUtils.formatDate(data.getLastUpdate(), "HH:mm:ss (dd/MM/yyyy)") : "-");
				objectAddress.setText(
						BeanUtils.isNotEmpty(data.getAddress()) ? data.getAddress() : activity.getString(R.string.error_address_not_found));

				String assetText;
				assetText = !TextUtils.isEmpty(data.getAssetName()) ? data.getAssetName() : "-";
				// The sub name is joined with " - " only when a name exists, so "A" and "B" give
				// "A - B", "A" alone stays "A", and "B" alone shows "B".
				if (!TextUtils.isEmpty(data.getAssetSubName())) {
					if (!TextUtils.isEmpty(data.getAssetName()))
						assetText += " - ";
					else
						assetText = "";
					assetText += data.getAssetSubName();
				}
				objectAsset.setText(assetText);

				// The MAP part shows the raw mile string or "-", and the GPS part shows the
				// numeric mileage formatted to 2 decimals. Each part is followed by the km string.
				StringBuilder mileageTextBuilder = new StringBuilder();
				mileageTextBuilder.append("MAP: ");
				mileageTextBuilder.append(!TextUtils.isEmpty(data.getMile()) ? data.getMile() : "-");
				mileageTextBuilder.append(activity.getString(R.string.km));

				mileageTextBuilder.append(" | GPS: ");
				mileageTextBuilder.append(DataUtils.convertNumberToCommaFormat(data.getMileage(), 2));
				mileageTextBuilder.append(activity.getString(R.string.km));

				objectMileage.setText(mileageTextBuilder.toString());
				// The satellite string is parsed and shown with 0 decimals, followed by the unit
				// string.
				objectSatellite.setText(!TextUtils.isEmpty(data.getSat())
						? DataUtils.convertNumberToCommaFormat(Double.parseDouble(data.getSat()), 0) + " " + activity.getString(R.string.title_disk)
						: "-");
				// The value is parsed and then printed back, so "85" shows as "85.0%".
				objectGsm.setText(!TextUtils.isEmpty(data.getGsm()) ? Double.toString(Double.parseDouble(data.getGsm())) + "%" : "-");
				objectTemp.setText(!TextUtils.isEmpty(data.getTemperature()) ? data.getTemperature() + "°C" : "-");

				// Heading and battery are ints, so they have no "-" fallback and a 0 value shows
				// as "0°" or "0V.".
				objectHeading.setText(Integer.toString(data.getCarDirection()).concat("°"));
				objectBattery.setText(Integer.toString(data.getBatteries()).concat("V."));
				objectDriver.setText(!TextUtils.isEmpty(data.getDriver()) ? data.getDriver() : "-");
				objectDriverLicense.setText(!TextUtils.isEmpty(data.getLicense()) ? data.getLicense() : "-");
				objectDriveTime.setText(!TextUtils.isEmpty(data.getDriveTime()) ? data.getDriveTime() + " " + activity.getString(R.string.title_hour)
						: "-");

				// The grade is shown only when it is positive and its label exists; a grade of 0
				// or a missing label gives "-". The same rule applies to the tyre grade below.
				if (data.getOilGrade() > 0 && !TextUtils.isEmpty(data.getOilGradeText())) {
					objectEngineOil.setText(
							data.getOilGradeText() + " " + DataUtils.convertNumberToCommaFormat(data.getOilGrade(), 1) + activity.getString(R.string.km));
				} else {
					objectEngineOil.setText("-");
				}

				if (data.getTyreGrade() > 0 && !TextUtils.isEmpty(data.getTyreGradeText())) {
					objectTyre.setText(
							data.getTyreGradeText() + " " + DataUtils.convertNumberToCommaFormat(data.getTyreGrade(), 1) + activity.getString(R.string.km));
				} else {
					objectTyre.setText("-");
				}

				objectLatLng.setText(!TextUtils.isEmpty(data.getLatlng()) ? data.getLatlng() : "-");

				// The nearby line needs both a place and its name. Otherwise the not-found text is
				// shown and no click listener is attached.
				if (BeanUtils.isNotEmpty(data.getNear()) && BeanUtils.isNotEmpty(data.getNear().getName())) {
					CurrentAddress.Poi nearby = data.getNear();
					StringBuilder strNearBy = new StringBuilder();

					// At or below DISTANCE_NEARBY_AT only the underlined name is shown. Beyond it
					// the distance is divided by 1000 and labelled km, so 2500 becomes 2.5 before
					// it is formatted to 2 places.
					if (nearby.getDistance() <= AppConstant.DISTANCE_NEARBY_AT) {
						strNearBy.append(activity.getString(R.string.title_nearby_at));
						strNearBy.append(" ");
						strNearBy.append("<u>");
						strNearBy.append(nearby.getName());
						strNearBy.append("</u>");
					} else {
						strNearBy.append(activity.getString(R.string.title_near_from));
						strNearBy.append(" ");
						strNearBy.append("<u>");
						strNearBy.append(nearby.getName());
						strNearBy.append("</u>");
						strNearBy.append(" ");
						strNearBy.append(DataUtils.convertTo2DecimalNumber(nearby.getDistance() / 1000, 2));
						strNearBy.append(activity.getString(R.string.km));
					}

					if (strNearBy.length() > 0) {
						objectNearby.setOnClickListener(new OnClickNearByListener(nearby));
					}

					objectNearby.setText(strNearBy.length() > 0 ? Html.fromHtml(strNearBy.toString()) : activity.getString(R.string.error_nearby_not_found));
				} else {
					objectNearby.setText(activity.getString(R.string.error_nearby_not_found));
				}

				// Speed is highlighted red only when an over-speed limit is set (above 0) and the
				// speed reaches it. With a limit of 80, a speed of 80 is red, and a limit of 0
				// never turns red.
				objectSpeed.setText(DataUtils.convertTo2DecimalNumber(data.getSpeed(), 1).toString());
				if (data.getOverSpeed() > 0 && data.getSpeed() >= data.getOverSpeed()) {
					objectSpeed.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_red));
					objectSpeed.setTextColor(activity.getResources().getColor(android.R.color.white));
				} else {
					objectSpeed.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_gray));
					objectSpeed.setTextColor(activity.getResources().getColor(android.R.color.black));
				}

				// Fuel bands: below 10 is red, 10 to 24 is yellow, and 25 or more is green. So 24
				// is yellow and 25 is green.
				objectFuel.setText(Integer.toString(data.getOil()) + "%");
				if (data.getOil() < 10) {
					objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_red));
					objectFuel.setTextColor(activity.getResources().getColor(android.R.color.white));
				} else if (data.getOil() < 25) {
					objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_yellow));
					objectFuel.setTextColor(activity.getResources().getColor(android.R.color.black));
				} else {
					objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_green));
					objectFuel.setTextColor(activity.getResources().getColor(android.R.color.white));
				}

				// This uses the device location from Controller's tracker; the click listeners
				// read it from BaseActivity's tracker instead.
				objectFarFromYou.setText(calculateDistanceFromCurrent(data.getLatlng()));

				// This runs last in the try block, so an exception earlier in the fill also leaves
				// the expiry block unset.
				checkAlertExpired(vehicle);
			}
		} catch (Exception e) {
			DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Rows are appended without clearing alertListLayout. That layout is freshly inflated on every
	 * show(), so rows do not pile up across shows. An empty list hides the whole container.
	 */
	private void checkAlertExpired(Vehicle vehicle) {
		ArrayList<LinearLayout> layoutArrayList = DataUtils.generateExpiredLayoutListFromVehicleExpire(activity, vehicle.getVehicleExpire());
		if (BeanUtils.isNotEmpty(layoutArrayList)) {
			for (LinearLayout alertLayout : layoutArrayList) {
				alertListLayout.addView(alertLayout);
			}
			alertContainer.setVisibility(View.VISIBLE);
		} else {
			alertContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The order matters: initialDialog creates the dialog and binds the views that every later
	 * step writes to. Data is filled after the dialog is showing, and both last-stop requests are
	 * started again on every call.
	 */
	public void show() {
		initialDialog();
		alertDialog.show();
		displayData();
		calculateLastParking();
		calculateLastEngineOff();
	}

	/**
	 * Safe to call before show(), because of the null check.
	 */
	public void dismiss() {
		if (alertDialog != null)
			alertDialog.dismiss();
	}

	public void cancel() {
		if (alertDialog != null)
			alertDialog.cancel();
	}

	/**
	 * Calculate Distance from Current Location to Destination
	 *
	 * @param dest destination LatLng
	 * @return simple text string
	 */
	private String calculateDistanceFromCurrent(String dest) {
		// Needs both the device location and the destination as non-empty strings; otherwise the
		// cannot-find-address text is returned. The computed distance is divided by 1000,
		// formatted to 2 places, and wrapped between the "about" text and the km text.
		String distanceText;
		String currentLocation = Controller.getInstance().getLocationTracker().getLocation();
		if (!TextUtils.isEmpty(currentLocation) && !TextUtils.isEmpty(dest)) {
			float dist = LocationTracker.calculateDistance(currentLocation, dest);
			distanceText = activity.getString(R.string.title_about) + " " + DataUtils.convertNumberToCommaFormat(dist / 1000, 2) + " " + activity.getString(R.string.km);
		} else {
			distanceText = activity.getString(R.string.error_cannot_find_address);
		}
		return distanceText;
	}

	private void calculateLastParking() {
		if (objectLastParking != null) {
			// The processing text stays until a callback replaces it.
			objectLastParking.setText(activity.getString(R.string.title_processing));
			// Both last-stop lookups call the same endpoint with the vehicle IMEI; only the flag
			// differs, ENGINE_ON here and ENGINE_OFF in calculateLastEngineOff.
			Call<ObjectResponse> req = ApiRequester.getService().getLastPark(vehicle.getObjectIMEI(), "ENGINE_ON");
			ApiRequester.Request(req, LastPark.class, new ResponseAsyncListener<LastPark>() {
				@Override
				public void OnSuccess(LastPark response) {
					if (objectLastParking != null) {
						if (BeanUtils.isNotEmpty(response)) {
							StringBuilder parkingTextBuilder = new StringBuilder();
							// A result is shown only when it has a time difference, as "time
							// (duration)". An empty response, an empty difference, an error or a
							// failure all give "-".
							if (BeanUtils.isNotEmpty(response.getTimeDiff())) {
								parkingTextBuilder.append(response.getTime());
								parkingTextBuilder.append(" (");
								parkingTextBuilder.append(DataUtils.getDuration(response.getTimeDiff()));
								parkingTextBuilder.append(")");
								objectLastParking.setText(parkingTextBuilder.toString());
							} else {
								objectLastParking.setText("-");
							}
						} else {
							objectLastParking.setText("-");
						}
					}
				}

				@Override
				public void OnError(String message) {
					if (objectLastParking != null) {
						objectLastParking.setText("-");
					}
				}

				@Override
				public void OnFailure(String message, Throwable t) {
					if (objectLastParking != null) {
						objectLastParking.setText("-");
					}
				}
			});
		}
	}

	/**
	 * Works exactly like calculateLastParking but asks with ENGINE_OFF and writes into
	 * objectLastEngineOff.
	 */
	private void calculateLastEngineOff() {
		if (objectLastEngineOff != null) {
			objectLastEngineOff.setText(activity.getString(R.string.title_processing));
			Call<ObjectResponse> req = ApiRequester.getService().getLastPark(vehicle.getObjectIMEI(), "ENGINE_OFF");
			ApiRequester.Request(req, LastPark.class, new ResponseAsyncListener<LastPark>() {
				@Override
				public void OnSuccess(LastPark response) {
					if (objectLastEngineOff != null) {
						if (BeanUtils.isNotEmpty(response)) {
							StringBuilder parkingTextBuilder = new StringBuilder();
							if (BeanUtils.isNotEmpty(response.getTimeDiff())) {
								parkingTextBuilder.append(response.getTime());
								parkingTextBuilder.append(" (");
								parkingTextBuilder.append(DataUtils.getDuration(response.getTimeDiff()));
								parkingTextBuilder.append(")");
								objectLastEngineOff.setText(parkingTextBuilder.toString());
							} else {
								objectLastEngineOff.setText("-");
							}
						} else {
							objectLastEngineOff.setText("-");
						}
					}
				}

				@Override
				public void OnError(String message) {
					if (objectLastEngineOff != null) {
						objectLastEngineOff.setText("-");
					}
				}

				@Override
				public void OnFailure(String message, Throwable t) {
					if (objectLastEngineOff != null) {
						objectLastEngineOff.setText("-");
					}
				}
			});
		}
	}

	/**
	 * Holds the RealTimeData captured when the dialog was filled. Nothing happens on a click
	 * unless BaseActivity has a location tracker and that data exists.
	 */
	class OnClickVehicleNameListener extends OnOneClickListener {
		private RealTimeData realTimeData;

		public OnClickVehicleNameListener(RealTimeData realTimeData) {
			this.realTimeData = realTimeData;
		}

		@Override
		public void onOneClick(View v) {
			LocationTracker locationTracker = BaseActivity.getLocationTracker();
			if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(realTimeData)) {
				// The device location is read when the label is tapped, not when the user
				// confirms, so the route starts from where the device was at the tap.
				String lastLocation = locationTracker.getLocation();
				String dest = realTimeData.getLatlng();
				// The confirmation names the vehicle by its number, falling back to its name when
				// the number is empty.
				String name = !TextUtils.isEmpty(realTimeData.getNumber()) ? realTimeData.getNumber() : realTimeData.getName();
				String confirmText = String.format(activity.getString(R.string.confirm_get_nearby_direction), name);
				// Yes opens map directions from the device location to the vehicle's latlng; No
				// only closes the confirmation.
				DialogUtils.showConfirmDialog(activity, confirmText, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						GoogleMapManager.launchGoogleMapAppWithDirection(activity, lastLocation, dest);
					}
				}, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, activity.getString(R.string.yes), activity.getString(R.string.no));
			}
		}
	}

	/**
	 * Follows the same confirm-then-navigate flow as OnClickVehicleNameListener, but the
	 * destination is the nearby place's latlng.
	 */
	class OnClickNearByListener extends OnOneClickListener {
		private CurrentAddress.Poi nearby;

		public OnClickNearByListener(CurrentAddress.Poi nearby) {
			this.nearby = nearby;
		}

		@Override
		public void onOneClick(View v) {
			LocationTracker locationTracker = BaseActivity.getLocationTracker();
			if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(nearby)) {
				String lastLocation = locationTracker.getLocation();
				String dest = nearby.getLatlng();
				// A place with no name is named in the prompt by its latlng instead.
				String name = !TextUtils.isEmpty(nearby.getName()) ? nearby.getName() : nearby.getLatlng();
				String confirmText = String.format(activity.getString(R.string.confirm_get_nearby_direction), name);
				DialogUtils.showConfirmDialog(activity, confirmText, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						GoogleMapManager.launchGoogleMapAppWithDirection(activity, lastLocation, dest);
					}
				}, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, activity.getString(R.string.yes), activity.getString(R.string.no));
			}
		}
	}
}
