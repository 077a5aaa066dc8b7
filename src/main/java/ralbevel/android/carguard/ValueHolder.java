/*
 * Keeps a fixed-size ring of acceleration samples and reports the median of the samples written so
 * far. Unused slots hold a sentinel value, and getMedian skips those after sorting.
 */
package ralbevel.android.carguard;

import java.util.Arrays;

/**
 * 加速度値の保持と中央値の算出を行うクラス
 */
public class ValueHolder {
	private static final float BLANK = -999.0f;

	private float[] values;
	private int size;
	private int position = 0;
	
	/**
	 * コンストラクタ
	 *
	 * @param size この回数分だけを保持する
	 */
	public ValueHolder(int size) {
		this.size = size;
		this.values = new float[size];
		clear();
	}
	
	/**
	 * ValueHolderのデータをクリア
	 *
	 */
	public void clear() {
		Arrays.fill(values, BLANK);
	}
	
	/**
	 * ValueHolderに加速度値を追加
	 *
	 * @param value 追加する加速度値
	 * @return 一周した場合はtrue、しない場合はfalseを返す
	 */
	public boolean add(float value) {
		boolean isRotationFinished = false;
		
		values[position] = value;
		
		// Wraps back to slot 0 after the last slot is written. With size 30, the 30th, 60th and
		// every later 30th add return true.
		if(size - 1 == position) {
			position = 0;
			isRotationFinished = true;
		} else {
			position += 1;
		}
		
		return isRotationFinished;
	}
	
	/**
	 * 絶対値でValueHolderに加速度値を追加
	 *
	 * @param value 追加する加速度値
	 */
	public boolean addAbs(float value) {
		return add(Math.abs(value));
	}
	
	/**
	 * ValueHolderに保持する値の中から中央値を返却
	 *
	 * @return 中央値
	 */
	public float getMedian() {
		float[] compareValues = values.clone();
		Arrays.sort(compareValues);
		
		int length = compareValues.length;
		int start = 0;
		// 最初のBLANK以外の値の位置を取得
		for (int n = 0; n < length; n++) {		
			start = n;
			if(compareValues[n] != BLANK) {	
				break;
			}
		}
		
		// Picks the upper middle of the filled part. With 30 slots and 4 samples, start is 26, so
		// index 26 + 4/2 = 28 is returned. If every slot is blank, the blank value itself comes
		// back.
		return compareValues[start + (length - start)/2];
	}
}
