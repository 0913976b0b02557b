/*
 * Pairs two sun points bounding one time slice; both ends start as empty points sharing the owner.
 */
package app.solar.twilight;

public class SunBracket 
{
	public SunPoint end;
	public SunPoint start;
	final TimeCalculatorBase owner;
	public SunBracket(TimeCalculatorBase owner_) 
	{
		owner = owner_;
		start = new SunPoint(owner_);
		end = new SunPoint(owner_);
	}
}
