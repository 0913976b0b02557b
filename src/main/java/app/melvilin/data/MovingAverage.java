/*
 * Keeps the most recent integer samples in a fixed-size ring and reports their mean, truncated to
 * an int. The mean is recomputed each time the ring wraps; before the ring first fills, getAverage
 * averages only the samples added so far and gives 0 when there are none.
 */
package app.melvilin.data;

public class MovingAverage {

	private int count= 0;

	private float average= 0;

	private boolean filled= false;

	private float[] samples= new float[5];
	private int position= 0;

	public MovingAverage(int capacity) {
		setCapacity(capacity);
	}

	public int getCapacity() {
		return samples.length;
	}

	/**
	 * Changing the capacity discards every stored sample and starts filling again from position 0.
	 */
	public void setCapacity(int capacity) {
		if (getCapacity() != capacity) {
			filled= false;
			samples= new float[capacity];
			position= 0;
		}
	}


	public int getAverage() {
		if (!filled)
			computeAverage();
		return (int)average;
	}

	public void add(int value) {
		samples[position]= value;
		position++;
		if (position >= getCapacity()) {
			if (!filled) {
				computeAverage();
			} else {
				if (count == 0) {
					computeAverage();
					count= 0;
				} else
					count++;
			}
			position= 0;
		}
	}

	/**
	 * Each sample is divided by the count before summing; for samples 3 and 4 this gives 1.5 + 2 =
	 * 3.5, stored as 3.
	 */
	private void computeAverage() {
		int range= position;
		if (filled) range= getCapacity();

		double tempAverage= 0;
		for (int i= 0; i < range; i++) {
			tempAverage+= samples[i] / range;
		}

		average= (int)tempAverage;

		if (range == getCapacity())
			filled= true;
	}
}
