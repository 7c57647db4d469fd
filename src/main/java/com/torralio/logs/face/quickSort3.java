/*
 * Sorts the inserted long values ascending in place and swaps a parallel array of insertion
 * positions alongside them. getarrayIdx therefore returns the original positions in sorted order:
 * inserting 30, 10, 20 yields 1, 2, 0.
 */
package com.torralio.logs.face;

/**
 * 快速排序：按插入的值升序排列，并记录各值原来的序号
 */
public class quickSort3 {

	private long[] arrayValue;
	private long[] arrayIdx;
	private int nElems = 0;

	public quickSort3(int n) {
		arrayValue = new long[n];
		arrayIdx = new long[n];
	}

	public void insert(long value) {
		arrayValue[nElems] = value;
		arrayIdx[nElems] = nElems;
		nElems++;
	}

	public void quickSort() {
		recQuickSort(0, nElems - 1);
	}

	private void recQuickSort(int left, int right) {
		if (left >= right)
			return;
		// Uses the middle element as pivot; each inner scan stops at a value equal to the pivot,
		// which keeps i and j inside the range.
		long pivot = arrayValue[(left + right) / 2];
		int i = left, j = right;
		while (i <= j) {
			while (arrayValue[i] < pivot) i++;
			while (arrayValue[j] > pivot) j--;
			if (i <= j) {
				swap(i, j);
				i++;
				j--;
			}
		}
		recQuickSort(left, j);
		recQuickSort(i, right);
	}

	private void swap(int i, int j) {
		long value = arrayValue[i];
		arrayValue[i] = arrayValue[j];
		arrayValue[j] = value;
		long idx = arrayIdx[i];
		arrayIdx[i] = arrayIdx[j];
		arrayIdx[j] = idx;
	}

	public long[] getarrayIdx() {
		long[] arrayRet = new long[nElems];
		System.arraycopy(arrayIdx, 0, arrayRet, 0, nElems);
		return arrayRet;
	}
}
