/*
 * Packs queued beacons into batches that share one URL and user agent, so each batch can go out as
 * one request: groupIntoBatches builds them, the sender reads getUrl, getUserAgent and
 * toJsonArray, and deleteAll drops the rows once sent.
 */
package com.qualefen.offline.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BeaconBatch
{
  private List<OfflineBeacon> beacons = new ArrayList();

  /**
   * Only adjacent beacons are grouped, and list order is kept; e.g. a max of 2 with A,A,A,B gives
   * [A,A],[A],[B]. A max of zero or less yields single-beacon batches, and empty input yields an
   * empty list.
   */
  public static List<BeaconBatch> groupIntoBatches(List<OfflineBeacon> beacons, int maxPerBatch)
  {
    String url = null;
    String userAgent = null;

    Iterator i = beacons.iterator();
    List result = new ArrayList();
    BeaconBatch b = new BeaconBatch();

    while (i.hasNext()) {
      OfflineBeacon beacon = (OfflineBeacon)i.next();
      if (((url != null) && (userAgent != null) && ((!url.equals(beacon.getUrl())) || (!userAgent.equals(beacon.getUserAgent())))) || (b.hasBeacons() && b.size() >= maxPerBatch))
      {
        result.add(b);
        b = new BeaconBatch();
      }
      url = beacon.getUrl();
      userAgent = beacon.getUserAgent();
      b.add(beacon);
    }
    if (b.hasBeacons()) {
      result.add(b);
    }
    return result;
  }

  private boolean hasBeacons() {
    return size() > 0;
  }

  /**
   * Joins the raw data strings with commas and cuts the trailing one, e.g. {a} and {b} become
   * [{a},{b}]; the strings are not escaped.
   */
  public final String toJsonArray()
  {
    String ret;
    if (!hasBeacons())
      ret = "[]";
    else {
      StringBuffer data = new StringBuffer();
      Iterator i = this.beacons.iterator();
      while (i.hasNext()) {
        OfflineBeacon b = (OfflineBeacon)i.next();
        data.append(b.getData());
        data.append(",");
      }
      ret = "[" + data.substring(0, data.length() - 1) + "]";
    }
    return ret;
  }

  public final void deleteAll(OfflineQueueDbHelper helper) {
    Iterator i = this.beacons.iterator();
    while (i.hasNext()) {
      ((OfflineBeacon)i.next()).deleteFromQueue(helper);
    }
  }

  /**
   * Silently drops a beacon whose URL or user agent differs from the first one, which keeps every
   * batch uniform.
   */
  public final void add(OfflineBeacon beacon)
  {
    if ((!hasBeacons()) || ((((OfflineBeacon)this.beacons.get(0)).getUrl().equals(beacon.getUrl())) && (((OfflineBeacon)this.beacons.get(0)).getUserAgent().equals(beacon.getUserAgent()))))
    {
      this.beacons.add(beacon);
    }
  }

  public final String getUrl() {
    return hasBeacons() ? ((OfflineBeacon)this.beacons.get(0)).getUrl() : null;
  }

  public final String getUserAgent()
  {
    return hasBeacons() ? ((OfflineBeacon)this.beacons.get(0)).getUserAgent() : null;
  }

  public final int size()
  {
    return this.beacons.size();
  }
}
