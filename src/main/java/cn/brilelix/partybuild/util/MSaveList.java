package cn.brilelix.partybuild.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that may be filled on a background thread while the UI thread iterates it.
 */
public class MSaveList<E> extends CopyOnWriteArrayList<E> {
}
