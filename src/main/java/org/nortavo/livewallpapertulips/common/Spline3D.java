package org.nortavo.livewallpapertulips.common;

/**
 * A closed Catmull-Rom path that passes through each of its control points in turn and comes back
 * to the first. Position t runs from 0 to 1; 0 and 1 are the first point.
 */
public class Spline3D {
	private final Point3D[] points;

	public Spline3D(Point3D... points) {
		this.points = points;
	}

	public Point3D getCurrentPoint(double t) {
		int n = points.length;
		double segment = (t - Math.floor(t)) * n;
		int i = (int) segment;
		float u = (float) (segment - i);
		Point3D p0 = points[(i + n - 1) % n];
		Point3D p1 = points[i % n];
		Point3D p2 = points[(i + 1) % n];
		Point3D p3 = points[(i + 2) % n];
		return new Point3D(interpolate(p0.x, p1.x, p2.x, p3.x, u),
				interpolate(p0.y, p1.y, p2.y, p3.y, u),
				interpolate(p0.z, p1.z, p2.z, p3.z, u));
	}

	private static float interpolate(float p0, float p1, float p2, float p3, float u) {
		return 0.5f * (2 * p1 + (p2 - p0) * u + (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u
				+ (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
	}
}
