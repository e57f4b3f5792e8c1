// Stand-in for the Baidu search SDK's TransitRouteLine: one public-transport route (duration in
// seconds, distance in metres, its steps), Parcelable as in the SDK.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's TransitRouteLine, which extends RouteLine and so also has a title and starting
 * and terminal nodes, this stub stands alone with only duration, distance and the step list.
 */
public class TransitRouteLine implements Parcelable {
	int duration;
	int distance;
	final List<TransitStep> steps = new ArrayList<TransitStep>();

	TransitRouteLine() {
	}

	public int getDuration() {
		return duration;
	}

	public int getDistance() {
		return distance;
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public static class TransitStep {
		TransitRouteStepType stepType;
		String instructions;
		String name;
		RouteNode entrance;
		RouteNode exit;
		VehicleInfo vehicleInfo;
		List<LatLng> wayPoints = new ArrayList<LatLng>();

		TransitStep() {
		}

		public String getInstructions() {
			return instructions;
		}

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public String getName() {
			return name;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}

		// 名称与SDK一致（WAKLING 原文如此）
		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(duration);
		out.writeInt(distance);
		out.writeInt(steps.size());
		for (TransitStep s : steps) {
			out.writeString(s.stepType.name());
			out.writeString(s.instructions);
			out.writeString(s.name);
			writeNode(out, s.entrance);
			writeNode(out, s.exit);
			out.writeInt(s.vehicleInfo == null ? -1 : s.vehicleInfo.getPassStationNum());
			out.writeString(s.vehicleInfo == null ? null : s.vehicleInfo.getTitle());
			out.writeTypedList(s.wayPoints);
		}
	}

	private static void writeNode(Parcel out, RouteNode n) {
		out.writeString(n.getTitle());
		out.writeParcelable(n.getLocation(), 0);
	}

	private static RouteNode readNode(Parcel in) {
		return new RouteNode(in.readString(), in.<LatLng>readParcelable(LatLng.class.getClassLoader()));
	}

	public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
		@Override
		public TransitRouteLine createFromParcel(Parcel in) {
			TransitRouteLine line = new TransitRouteLine();
			line.duration = in.readInt();
			line.distance = in.readInt();
			for (int i = in.readInt(); i > 0; i--) {
				TransitStep s = new TransitStep();
				s.stepType = TransitStep.TransitRouteStepType.valueOf(in.readString());
				s.instructions = in.readString();
				s.name = in.readString();
				s.entrance = readNode(in);
				s.exit = readNode(in);
				int pass = in.readInt();
				String title = in.readString();
				s.vehicleInfo = pass < 0 ? null : new VehicleInfo(title, pass);
				s.wayPoints = in.createTypedArrayList(LatLng.CREATOR);
				line.steps.add(s);
			}
			return line;
		}

		@Override
		public TransitRouteLine[] newArray(int size) {
			return new TransitRouteLine[size];
		}
	};
}
