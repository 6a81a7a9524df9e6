/*
 * Holds one utterance's audio chunks in two FIFO lists, each guarded by its own monitor, so the
 * producer and the player thread can add and take at the same time. Callers in this package always
 * pass false and use only the normal list.
 */
package com.tencent.ai.sdk.playback;

import com.tencent.ai.sdk.tts.ITtsListener;

import java.util.LinkedList;
import java.util.Queue;

public class TtsStreamQueue {
	
	/**
	 * The player's stop methods set this to -1.
	 */
	public int sessionId;
	public boolean enabled = true;
	
	public String utteranceId;
	public String text;
	public ITtsListener listener;
	
	private Queue<AudioChunk> normalQueue = new LinkedList<>();
	private Queue<AudioChunk> priorityQueue = new LinkedList<>();
	
	public void enqueue(AudioChunk buffer, boolean isPriority) {
		if (isPriority) {
			synchronized (priorityQueue) {
				priorityQueue.offer(buffer);
			}
		} else {
			synchronized (normalQueue) {
				normalQueue.offer(buffer);
			}
		}
	}
	
	/**
	 * Rebuilds the list with the buffer at the front, so a requeued partial chunk plays before the
	 * chunks queued after it.
	 */
	public void enqueueFirst(AudioChunk buffer, boolean isPriority) {
		if (isPriority) {
			synchronized (priorityQueue) {
				Queue<AudioChunk> backup = new LinkedList<>();
				backup.addAll(priorityQueue);
				priorityQueue.clear();
				priorityQueue.offer(buffer);
				priorityQueue.addAll(backup);
				backup.clear();
			}
		} else {
			synchronized (normalQueue) {
				Queue<AudioChunk> backup = new LinkedList<>();
				backup.addAll(normalQueue);
				normalQueue.clear();
				normalQueue.offer(buffer);
				normalQueue.addAll(backup);
				backup.clear();
			}
		}
	}

	/**
	 * poll returns null on an empty list, which the player treats as no data yet.
	 */
	public AudioChunk dequeue(boolean isPriority) {
		if (isPriority) {
			synchronized (priorityQueue) {
				return priorityQueue.poll();
			}
		} else {
			synchronized (normalQueue) {
				return normalQueue.poll();
			}
		}
	}
	
	public boolean isEmpty(boolean isPriority) {
		if (isPriority) {
			synchronized (priorityQueue) {
				return priorityQueue.isEmpty();
			}
		} else {
			synchronized (normalQueue) {
				return normalQueue.isEmpty();
			}
		}
	}

	/**
	 * Each list is cleared under its own lock, so the two clears are not one atomic step.
	 */
	public void clearAll() {
		synchronized (priorityQueue) {
			priorityQueue.clear();
		}
		synchronized (normalQueue) {
			normalQueue.clear();
		}
	}
	
}
