/*
 * Approximates a circular arc between two points, bending through a given angle, by geometry on
 * the chord. The constructor checks that the points differ and that the angle lies between 1 and
 * 179 degrees. computeControls then derives the circle center from the chord midpoint and two
 * helper points from that center. It finds the two control points by mirroring those helpers
 * across the chord, and the getters expose the results.
 */
package store;

public class BezierArc
{
	public static class Point
	{
		public Point() {}
		
		public Point(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
		
		public float x;
		public float y;
	}
	
	private Point start;
	private Point end;
	
	private Point firstCenter;
	private Point secondCenter;
	
	private Point firstControl;
	private Point secondControl;
	
	public BezierArc(float arcAngleDegree, float startX, float startY, float endX, float endY)
	{
		// Convert our components to Point
		Point start = new Point(startX, startY);
		Point end = new Point(endX, endY);
		
		// The arc has no length
		if(start.x == end.x && start.y == end.y)
		{
			throw new IllegalArgumentException("Start and end points cannot be the same");
		}
		
		// The arc angle is out of range
		if(arcAngleDegree < 1 || arcAngleDegree > 179)
		{
			throw new IllegalArgumentException("Arc angle must be between 1 and 179 degrees");
		}
		
		this.start = start;
		this.end = end;
		
		computeControls(arcAngleDegree, start, end);
	}
	
	private void computeControls(float arcAngleDegree, Point start, Point end)
	{
		double arcAngleRadian = Math.toRadians(arcAngleDegree);
		float width = start.x - end.x;
		float height = start.y - end.y;
		
		// Distance between the end points
		float chord = (float)(Math.sqrt(width * width + height * height));
		// For a 60 degree arc and chord 10 this gives 10 / 2 / sin(30°) = 10.
		float radius = chord / 2 / (float)(Math.sin(arcAngleRadian / 2));
		
		// Cubic Bezier control length factor: 4/3 * tan(angle / 4)
		float scale = (float)(Math.tan(arcAngleRadian / 4) * 1.3333334f);

		Point chordMidpoint;
		Point circleCenter;

		// scale * radius / radius reduces to scale, so controlAngle is atan(scale) in degrees; for
		// a 90 degree arc, scale is 4/3 * tan(22.5°) ≈ 0.552.
		float controlAngle = (float)Math.toDegrees(Math.atan(scale * radius / radius));

		// circleCenter lies on the perpendicular through the chord midpoint, at the radius from end.
		chordMidpoint = new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
		// For a 60 degree arc and chord 10, the offset is tan(60°) * 5 ≈ 8.66, the distance from
		// midpoint to center.
		circleCenter = tangentPoint(90 - arcAngleDegree / 2, chordMidpoint, end);
		secondCenter = tangentPoint(controlAngle, end, circleCenter);
		firstCenter = mirrorPoint(circleCenter, chordMidpoint, secondCenter);
		
		firstControl = mirrorPoint(start, end, firstCenter);
		secondControl = mirrorPoint(start, end, secondCenter);
	}

	// Mirrors startCircle across the line through startLine and endLine
	private Point mirrorPoint(Point startLine, Point endLine, Point startCircle)
	{
		float x, y;
		
		// For a non-vertical line y = slope * x + intersect, x and y follow the reflection formula
		// through the foot of the perpendicular; a vertical line only flips x about startLine.x.
		if (startLine.x != endLine.x)
		{
			float slope = (startLine.y - endLine.y) / (startLine.x - endLine.x);
			float intersect = endLine.y - slope * endLine.x;
			
			x = (startCircle.y - intersect) * slope + startCircle.x;
			x /= (slope * slope + 1);
			x *= 2;
			
			y = slope * x - startCircle.y  + intersect * 2;
			x -= startCircle.x;
		}
		else
		{
			y = startCircle.y;
			x = startLine.x - (startCircle.x - startLine.x);
		}
		
		return new Point(x, y);
	}
	
	private Point tangentPoint(float angle, Point startCircle, Point endCircle)
	{
		double radian = Math.toRadians(angle);
		Point tangent = new Point();
		// Rotates the vector from startCircle to endCircle by 90 degrees, scales it by tan(angle),
		// then adds startCircle.
		tangent.x = (float)Math.tan(radian) * (endCircle.y - startCircle.y) * -1;
		tangent.y = (float)Math.tan(radian) * (endCircle.x - startCircle.x);
		
		tangent.x += startCircle.x;
		tangent.y += startCircle.y;
		
		return tangent;
	}
    
	public Point getFirstCenter() 
    {
		return firstCenter;
	}

	public Point getSecondCenter() 
	{
		return secondCenter;
	}

	public Point getEnd() 
	{
		return end;
	}

	public Point getFirstControl() 
	{
		return firstControl;
	}

	public Point getSecondControl() 
	{
		return secondControl;
	}
}
