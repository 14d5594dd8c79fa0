// Stand-in for the Java face of the native DLNA stack (UPnP control point, renderer, server and
// remote-control unit), which can't be had here. It answers the SDK's calls from the in-memory
// network of StandInNetwork, as the stack would answer them from the real network: 0 is success,
// browse and search results are DIDL-Lite XML, and the events the stack raises go back into the SDK.
package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.EPVRState;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.MediaObject;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Record;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.NetworkStateReceiverManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DlnaUniswitch
{
    private static final int OK = 0;

    private static final int ERROR = -1;

    /** UPnP error 701: no such object, or the transition isn't possible. */
    private static final int NO_SUCH = 701;

    private static final String DIDL_HEADER = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\""
            + " xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">";

    private static final DlnaUniswitch INSTANCE = new DlnaUniswitch();

    private final StandInNetwork net = StandInNetwork.get();

    private boolean autoBrowseDisabled;

    private int productType;

    public static DlnaUniswitch getInstance()
    {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ stack

    public int dlnaApiSetDmcAutoBrowseDisable(int disable)
    {
        autoBrowseDisabled = disable == 1;
        return OK;
    }

    /** Starts the stack in the given roles; a control point then hears the devices present. */
    public int dlnaApiStackInit(int initMode, String dbDir)
    {
        synchronized (net)
        {
            if (net.running || null == dbDir || !new File(dbDir).isDirectory())
            {
                return ERROR;
            }
            net.running = true;
            net.initMode = initMode;
        }
        net.announceAll();
        return OK;
    }

    public int dlnaApiStackDestroy()
    {
        synchronized (net)
        {
            if (!net.running)
            {
                return ERROR;
            }
            net.running = false;
            net.shareEnabled = false;
        }
        net.forgetAll(false);
        return OK;
    }

    public String dlnaApiGetVersion()
    {
        return "stand-in " + (net.running ? "running" : "stopped") + ", mode " + net.initMode;
    }

    public int dlnaApiSetLogLevel(int level)
    {
        net.logLevel = level;
        return OK;
    }

    public int dlnaApiSetDeviceName(String name)
    {
        net.localName = name;
        return null == name ? ERROR : OK;
    }

    public int dlnaApiSetProductType(int type)
    {
        productType = type;
        return OK;
    }

    // ------------------------------------------------------------------ discovery

    /** M-SEARCH: devices the control point doesn't know yet answer. */
    public int dlnaApiDmcSearchDevice()
    {
        if (!net.controlPoint())
        {
            return ERROR;
        }
        net.announceAll();
        return OK;
    }

    public String dlnaApiDmcGetFeatureList(int dev)
    {
        Device server = online(dev, "DMS");
        return null == server ? null : server.features;
    }

    public DLNAHuaweiIdInfo dlnaApiDmcGetHuaweiId(int dev, int inst)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer || null == renderer.huaweiId)
        {
            return new DLNAHuaweiIdInfo(NO_SUCH, null);
        }
        return new DLNAHuaweiIdInfo(OK, renderer.huaweiId);
    }

    private Device online(int dev, String kind)
    {
        Device device = net.device(dev, kind);
        return null != device && device.online && net.controlPoint() ? device : null;
    }

    // ------------------------------------------------------------------ content directory

    /**
     * CDS Search: the objects below the container that meet the criteria, sorted, one page of them
     * as DIDL-Lite.
     */
    public DlnaSearchResultInfo dlnaApiDmcSearch(int dev, String containerId, int start, int count, String filter,
            String searchCriteria, String sortCriteria)
    {
        Device server = online(dev, "DMS");
        if (null == server || null == net.find(server, containerId) || start < 0)
        {
            return null;
        }
        List<MediaObject> matches = new ArrayList<MediaObject>();
        for (MediaObject object : net.children(server, containerId))
        {
            if (SearchCriteria.matches(object, searchCriteria))
            {
                matches.add(object);
            }
        }
        sort(matches, sortCriteria);
        List<MediaObject> page = matches.subList(Math.min(start, matches.size()),
                count > 0 ? Math.min(start + count, matches.size()) : matches.size());
        return new DlnaSearchResultInfo(didl(page), page.size(), matches.size(), server.systemUpdateId);
    }

    private static void sort(List<MediaObject> objects, String sortCriteria)
    {
        if (null == sortCriteria || sortCriteria.trim().length() == 0)
        {
            return;
        }
        final String[] keys = sortCriteria.split(",");
        Collections.sort(objects, new Comparator<MediaObject>()
        {
            public int compare(MediaObject a, MediaObject b)
            {
                for (String key : keys)
                {
                    key = key.trim();
                    boolean descending = key.startsWith("-");
                    String property = key.startsWith("+") || descending ? key.substring(1) : key;
                    int c = SearchCriteria.compareValues(SearchCriteria.value(a, property),
                            SearchCriteria.value(b, property));
                    if (c != 0)
                    {
                        return descending ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    static String didl(List<MediaObject> objects)
    {
        StringBuilder xml = new StringBuilder(DIDL_HEADER);
        for (MediaObject object : objects)
        {
            String tag = object.isContainer() ? "container" : "item";
            xml.append('<').append(tag).append(" id=\"").append(esc(object.id)).append("\" parentID=\"")
                    .append(esc(object.parentId)).append("\" restricted=\"1\"");
            if (null != object.refId)
            {
                xml.append(" refID=\"").append(esc(object.refId)).append('"');
            }
            xml.append("><dc:title>").append(esc(object.title)).append("</dc:title><upnp:class>")
                    .append(esc(object.upnpClass)).append("</upnp:class>");
            for (Map.Entry<String, String> property : object.properties.entrySet())
            {
                xml.append('<').append(property.getKey()).append('>').append(esc(property.getValue()))
                        .append("</").append(property.getKey()).append('>');
            }
            if (null != object.url || !object.resAttributes.isEmpty())
            {
                xml.append("<res");
                for (Map.Entry<String, String> attribute : object.resAttributes.entrySet())
                {
                    xml.append(' ').append(attribute.getKey()).append("=\"").append(esc(attribute.getValue())).append('"');
                }
                xml.append('>').append(null == object.url ? "" : esc(object.url)).append("</res>");
            }
            xml.append("</").append(tag).append('>');
        }
        return xml.append("</DIDL-Lite>").toString();
    }

    static String esc(String text)
    {
        return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ AVTransport of a renderer

    public int dlnaApiDMCSendSetTransportUri(int dev, int inst, String url, String didlMetaData)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer || null == url || url.length() == 0)
        {
            return null == renderer ? ERROR : NO_SUCH;
        }
        renderer.load(url, didlMetaData);
        return OK;
    }

    /**
     * A local file is served to the renderer from this phone's address; the URL it gets is
     * returned, or null when the file isn't there.
     */
    public String dlnaApiDmcSetPrivateAVTransportURI(int dev, int inst, String localUrl)
    {
        Device renderer = online(dev, "DMR");
        String path = null == localUrl ? null : localUrl.replaceFirst("^file://", "");
        if (null == renderer || null == path || !new File(path).isFile())
        {
            return null;
        }
        String served = "http://" + NetworkStateReceiverManager.getInstance().getNetworkInfo().getIpAddress()
                + ":49152/local/" + new File(path).getName();
        renderer.load(served, null);
        return served;
    }

    public int dlnaApiDMCSendPlay(int dev, int inst, String speed)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return ERROR;
        }
        synchronized (renderer)
        {
            renderer.advance();
            if (null == renderer.uri || !"1".equals(speed))
            {
                return NO_SUCH;
            }
            if (ETransportState.PLAYING != renderer.state)
            {
                renderer.state = ETransportState.PLAYING;
                renderer.playingSince = System.currentTimeMillis();
            }
        }
        return OK;
    }

    public int dlnaApiDmcPause(int dev, int inst)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return ERROR;
        }
        synchronized (renderer)
        {
            renderer.advance();
            if (ETransportState.PLAYING != renderer.state)
            {
                return NO_SUCH;
            }
            renderer.positionMillis = renderer.position();
            renderer.state = ETransportState.PAUSED_PLAYBACK;
        }
        return OK;
    }

    public int dlnaApiDMCSendStop(int dev, int inst)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return ERROR;
        }
        synchronized (renderer)
        {
            if (null == renderer.uri)
            {
                return NO_SUCH;
            }
            renderer.positionMillis = 0;
            renderer.state = ETransportState.STOPPED;
        }
        return OK;
    }

    /** Seeks to a relative time (seek mode 2, a time string); beyond the track's end is refused. */
    public int dlnaApiDmcSeek(int dev, int inst, int seekMode, int paraType, String target)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return ERROR;
        }
        long to = StandInNetwork.parseTime(target);
        synchronized (renderer)
        {
            renderer.advance();
            if (seekMode != 2 || to < 0 || null == renderer.uri
                    || (renderer.durationMillis > 0 && to > renderer.durationMillis))
            {
                return NO_SUCH;
            }
            renderer.positionMillis = to;
            renderer.playingSince = System.currentTimeMillis();
        }
        return OK;
    }

    public DLNATransportInfo dlnaApiDmcGetTransportInfo(int dev, int inst)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return new DLNATransportInfo(ERROR, ETransportState.INVALID);
        }
        synchronized (renderer)
        {
            renderer.advance();
            return new DLNATransportInfo(OK, renderer.state);
        }
    }

    public DLNAPositionInfo dlnaApiDmcGetPositionInfo(int dev, int inst)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer)
        {
            return new DLNAPositionInfo(ERROR, null, null, null, null);
        }
        synchronized (renderer)
        {
            renderer.advance();
            return new DLNAPositionInfo(OK, renderer.uri, renderer.metaData,
                    StandInNetwork.formatTime(renderer.durationMillis), StandInNetwork.formatTime(renderer.position()));
        }
    }

    public int dlnaApiDmcSetNextAVTransportURI(int dev, int inst, String url, String didl)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer || null == url)
        {
            return ERROR;
        }
        synchronized (renderer)
        {
            renderer.nextUri = url;
            renderer.nextMetaData = didl;
        }
        return OK;
    }

    public int dlnaApiDmcSetNextLocalFileTransferURI(int dev, int inst, String url)
    {
        String path = null == url ? null : url.replaceFirst("^file://", "");
        if (null == path || !new File(path).isFile())
        {
            return ERROR;
        }
        return dlnaApiDmcSetNextAVTransportURI(dev, inst, "http://"
                + NetworkStateReceiverManager.getInstance().getNetworkInfo().getIpAddress() + ":49152/local/"
                + new File(path).getName(), null);
    }

    // ------------------------------------------------------------------ RenderingControl

    public DLNAVolumeInfo dlnaApiDmcGetVolume(int dev, int inst, int channel)
    {
        Device renderer = online(dev, "DMR");
        return null == renderer ? new DLNAVolumeInfo(ERROR, 0) : new DLNAVolumeInfo(OK, renderer.volume);
    }

    /** Sets the volume (0 to 100); the renderer then raises its volume event. */
    public int dlnaApiDmcSetVolume(int dev, int inst, int channel, int volume)
    {
        Device renderer = online(dev, "DMR");
        if (null == renderer || volume < 0 || volume > 100)
        {
            return ERROR;
        }
        net.changeVolumeOnDevice(renderer, volume);
        return OK;
    }

    // ------------------------------------------------------------------ uploads and objects

    /** Uploads a local file into a container; the transfer runs on while its progress is asked. */
    public DLNAImportExportResourceInfo dlnaApiDmcUploadLocalFile(String filePath, int dev, String containerId,
            String didl)
    {
        Device server = online(dev, "DMS");
        File file = null == filePath ? null : new File(filePath);
        MediaObject container = null == server ? null : net.find(server, containerId);
        if (null == container || !container.isContainer() || null == file || !file.isFile())
        {
            return new DLNAImportExportResourceInfo(NO_SUCH, -1);
        }
        String title = tag(didl, "dc:title");
        MediaObject target = net.addItem(server, containerId, tag(didl, "upnp:class"),
                null == title ? file.getName() : title, null, attribute(didl, "protocolInfo"));
        return new DLNAImportExportResourceInfo(OK, transfer(server, target, file.length()));
    }

    /** Creates an empty item; the answer's res carries the importUri to fill it from. */
    public DLNACreateObjectInfo dlnaApiDmcCreateObject(int dev, String containerId, String didl)
    {
        Device server = online(dev, "DMS");
        MediaObject container = null == server ? null : net.find(server, containerId);
        String title = tag(didl, "dc:title");
        String upnpClass = tag(didl, "upnp:class");
        if (null == container || !container.isContainer() || null == title || null == upnpClass)
        {
            return new DLNACreateObjectInfo(NO_SUCH, null, null);
        }
        MediaObject object = net.addItem(server, containerId, upnpClass, title, null, attribute(didl, "protocolInfo"));
        object.resAttributes.put("importUri", importUri(server, object));
        List<MediaObject> created = new ArrayList<MediaObject>();
        created.add(object);
        return new DLNACreateObjectInfo(OK, object.id, didl(created));
    }

    /** Fills a created item from a URL of media on the network. */
    public DLNAImportExportResourceInfo dlnaApiDmcImportResource(int dev, String sourceUrl, String importUri)
    {
        Device server = online(dev, "DMS");
        MediaObject target = null;
        if (null != server)
        {
            for (MediaObject object : server.objects())
            {
                if (importUri(server, object).equals(importUri))
                {
                    target = object;
                }
            }
        }
        String size = null;
        for (Device device : net.all())
        {
            for (MediaObject object : device.objects())
            {
                if (null != sourceUrl && sourceUrl.equals(object.url))
                {
                    size = object.resAttributes.get("size");
                }
            }
        }
        if (null == target || null == size)
        {
            return new DLNAImportExportResourceInfo(NO_SUCH, -1);
        }
        return new DLNAImportExportResourceInfo(OK, transfer(server, target, Long.parseLong(size)));
    }

    private static String importUri(Device server, MediaObject object)
    {
        return "http://" + server.ip + "/import/" + object.id;
    }

    /** A transfer moves 64 KiB each 20 ms; at its end the item gets its URL and size. */
    private int transfer(final Device server, final MediaObject target, long total)
    {
        final StandInNetwork.Transfer transfer = new StandInNetwork.Transfer(net.newTransferId(), total);
        synchronized (server)
        {
            server.transfers.put(transfer.id, transfer);
        }
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                while (transfer.length < transfer.total && "IN_PROGRESS".equals(transfer.status))
                {
                    try
                    {
                        Thread.sleep(20);
                    }
                    catch (InterruptedException e)
                    {
                        transfer.status = "ERROR";
                        return;
                    }
                    transfer.length = Math.min(transfer.total, transfer.length + 65536);
                }
                if ("IN_PROGRESS".equals(transfer.status))
                {
                    target.url = "http://" + server.ip + "/content/" + target.id;
                    target.resAttributes.remove("importUri");
                    target.resAttributes.put("size", String.valueOf(transfer.total));
                    synchronized (server)
                    {
                        server.systemUpdateId++;
                        target.updateId = server.systemUpdateId;
                    }
                    transfer.status = "COMPLETED";
                    net.contentChanged(server, target.upnpClass, null);
                }
            }
        }, "stand-in transfer " + transfer.id);
        thread.setDaemon(true);
        thread.start();
        return transfer.id;
    }

    public DLNATransferProgressInfo dlnaApiDmcGetTransferProgress(int dev, int transferId)
    {
        Device server = online(dev, "DMS");
        StandInNetwork.Transfer transfer = null == server ? null : server.transfers.get(transferId);
        if (null == transfer)
        {
            return new DLNATransferProgressInfo(NO_SUCH, "INVALID", "0", "0");
        }
        return new DLNATransferProgressInfo(OK, transfer.status, String.valueOf(transfer.length),
                String.valueOf(transfer.total));
    }

    public int dlnaApiDmcStopTransferResource(int dev, int transferId)
    {
        Device server = online(dev, "DMS");
        StandInNetwork.Transfer transfer = null == server ? null : server.transfers.get(transferId);
        if (null == transfer || !"IN_PROGRESS".equals(transfer.status))
        {
            return NO_SUCH;
        }
        transfer.status = "STOPPED";
        return OK;
    }

    public int dlnaApiDmcDestroyObject(int dev, String objectId)
    {
        Device server = online(dev, "DMS");
        return null != server && net.removeObject(server, objectId) ? OK : NO_SUCH;
    }

    /** Moves an object under another container; it gets a new id there. */
    public DLNAMoveObjectInfo dlnaApiDmcMoveObject(int dev, String objectId, String newContainerId)
    {
        Device server = online(dev, "DMS");
        MediaObject object = null == server ? null : net.find(server, objectId);
        MediaObject container = null == server ? null : net.find(server, newContainerId);
        if (null == object || null == container || !container.isContainer() || "0".equals(objectId))
        {
            return new DLNAMoveObjectInfo(NO_SUCH, null);
        }
        net.removeObject(server, objectId);
        MediaObject moved = net.addItem(server, newContainerId, object.upnpClass, object.title, object.url, null);
        moved.resAttributes.putAll(object.resAttributes);
        moved.properties.putAll(object.properties);
        return new DLNAMoveObjectInfo(OK, moved.id);
    }

    private static String tag(String xml, String name)
    {
        int start = null == xml ? -1 : xml.indexOf("<" + name + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + name + ">", start);
        return end < 0 ? null : xml.substring(start + name.length() + 2, end);
    }

    private static String attribute(String xml, String name)
    {
        int start = null == xml ? -1 : xml.indexOf(name + "=\"");
        return start < 0 ? null : xml.substring(start + name.length() + 2, xml.indexOf('"', start + name.length() + 2));
    }

    // ------------------------------------------------------------------ tuner and schedule records

    /** 0 when the server has the tuner channel and it isn't recording. */
    public int dlnaApiDmcQueryTunerUsability(int dev, int inst, DLNADmsTVMediaInfo info)
    {
        Device server = online(dev, "DMS");
        MediaObject channel = null == server || null == info ? null : net.find(server, info.getMediaId());
        if (null == channel || !channel.upnpClass.startsWith("object.item.videoItem.videoBroadcast"))
        {
            return NO_SUCH;
        }
        for (Record record : server.records())
        {
            if (EPVRState.ACTIVE == record.state && channel.id.equals(record.cdsObjectId))
            {
                return ERROR;
            }
        }
        return OK;
    }

    /**
     * Creates a record: from a guide item (its id must be on the server), from a channel and a
     * time, or a time-shift record of the channel named. Answers the new record's id, or null.
     */
    public String DlnaApiDmcCreateRecordSchedule(int dev, int type, Object info)
    {
        Device server = online(dev, "DMS");
        if (null == server || null == info)
        {
            return null;
        }
        Record record;
        synchronized (server)
        {
            String id = "sr" + (server.records.size() + 1) + "-" + server.systemUpdateId;
            if (info instanceof DlnaEPGScheduleRecordInfo)
            {
                DlnaEPGScheduleRecordInfo epg = (DlnaEPGScheduleRecordInfo) info;
                MediaObject item = net.find(server, epg.getMediaId());
                if (null == item || !item.upnpClass.startsWith("object.item.epgItem"))
                {
                    return null;
                }
                record = new Record(id, true, epg.getScheduleRecordTitle());
                record.cdsObjectId = item.id;
            }
            else if (info instanceof DlnaChannelScheduleRecordInfo)
            {
                DlnaChannelScheduleRecordInfo channel = (DlnaChannelScheduleRecordInfo) info;
                record = new Record(id, false, channel.getScheduleRecordTitle());
                record.channelId = channel.getChannleId();
                record.channelType = channel.getSingalType();
                record.start = channel.getScheduleRecordStartedTime();
                record.duration = channel.getScheduelRecordDuration();
            }
            else
            {
                record = new Record(id, false, "PVR " + info);
                record.channelId = info.toString();
                record.start = "now";
            }
            server.records.add(record);
            server.systemUpdateId++;
        }
        StandInNetwork.dmc().notifyScheduleRecordChanged(dev, server.systemUpdateId);
        return record.id;
    }

    /** Deletes one record by its id, or all records in the given states. */
    public int DlnaApiDmcDeleteRecordSchedule(int dev, int delType, Object arg)
    {
        Device server = online(dev, "DMS");
        if (null == server || null == arg)
        {
            return ERROR;
        }
        int removed = 0;
        synchronized (server)
        {
            for (Iterator<Record> it = server.records.iterator(); it.hasNext();)
            {
                Record record = it.next();
                boolean match;
                if (arg instanceof DlnaSRDelInfo)
                {
                    match = false;
                    DlnaSRDelInfo del = (DlnaSRDelInfo) arg;
                    for (int i = 0; null != del.getPVRState() && i < del.getStateCount(); i++)
                    {
                        match |= del.getPVRState()[i] == record.state;
                    }
                }
                else
                {
                    match = record.id.equals(arg);
                }
                if (match)
                {
                    it.remove();
                    removed++;
                }
            }
            if (removed > 0)
            {
                server.systemUpdateId++;
            }
        }
        if (removed == 0)
        {
            return NO_SUCH;
        }
        StandInNetwork.dmc().notifyScheduleRecordChanged(dev, server.systemUpdateId);
        return OK;
    }

    /** A page of the records in SRS XML, sorted by the given key (srs:title). */
    public DlnaBrowseRecordResultInfo DlnaApiDmcBrowseRecordSchedules(int dev, String filter, int start, int count,
            String sort)
    {
        Device server = online(dev, "DMS");
        if (null == server)
        {
            return null;
        }
        List<Record> records = server.records();
        if (null != sort && sort.endsWith("srs:title"))
        {
            final boolean descending = sort.startsWith("-");
            Collections.sort(records, new Comparator<Record>()
            {
                public int compare(Record a, Record b)
                {
                    int c = String.valueOf(a.title).compareTo(String.valueOf(b.title));
                    return descending ? -c : c;
                }
            });
        }
        List<Record> page = records.subList(Math.min(start, records.size()), Math.min(start + count, records.size()));
        StringBuilder xml = new StringBuilder("<srs xmlns=\"urn:schemas-upnp-org:av:srs\">");
        for (Record record : page)
        {
            xml.append("<item id=\"").append(esc(record.id)).append("\"><title>").append(esc(record.title))
                    .append("</title><class>").append(record.epg ? "OBJECT.RECORDSCHEDULE.DIRECT.CDSEPG"
                            : "OBJECT.RECORDSCHEDULE.DIRECT.MANUAL").append("</class><priority>L1</priority>");
            xml.append("<recordDestination mediaType=\"HDD\" preference=\"1\">").append(esc(server.name))
                    .append("</recordDestination>");
            if (record.epg)
            {
                xml.append("<scheduledCDSObjectID>").append(esc(record.cdsObjectId)).append("</scheduledCDSObjectID>");
            }
            else
            {
                xml.append("<scheduledChannelID type=\"").append(esc(record.channelType)).append("\">")
                        .append(esc(record.channelId)).append("</scheduledChannelID><scheduledStartDateTime>")
                        .append(esc(record.start)).append("</scheduledStartDateTime><scheduledDuration>")
                        .append(esc(record.duration)).append("</scheduledDuration>");
            }
            xml.append("<scheduleState>").append(record.enabled ? record.state.name() : "DISABLED")
                    .append("</scheduleState><abnormalTasksExist>0</abnormalTasksExist><currentRecordTaskCount>")
                    .append(EPVRState.ACTIVE == record.state ? 1 : 0).append("</currentRecordTaskCount></item>");
        }
        xml.append("</srs>");
        return new DlnaBrowseRecordResultInfo(xml.toString(), page.size(), records.size());
    }

    public DlnaSRCapabilities DlnaApiDmcGetRecordScheduleCapabilities(int dev)
    {
        Device server = online(dev, "DMS");
        return null == server ? null : new DlnaSRCapabilities(
                "OBJECT.RECORDSCHEDULE.DIRECT.MANUAL,OBJECT.RECORDSCHEDULE.DIRECT.CDSEPG");
    }

    public DlnaDiskSpace DlnaApiDmcGetDiskSpace(int dev)
    {
        Device server = online(dev, "DMS");
        return null == server ? null : new DlnaDiskSpace(server.diskFree, server.diskTotal);
    }

    public int DlnaApiDmcDisableRecordSchedule(int dev, String id)
    {
        return enable(dev, id, false);
    }

    public int DlnaApiDmcEnableRecordSchedule(int dev, String id)
    {
        return enable(dev, id, true);
    }

    private int enable(int dev, String id, boolean enabled)
    {
        Device server = online(dev, "DMS");
        for (Record record : null == server ? new ArrayList<Record>() : server.records())
        {
            if (record.id.equals(id))
            {
                record.enabled = enabled;
                return OK;
            }
        }
        return NO_SUCH;
    }

    // ------------------------------------------------------------------ this phone as renderer and server

    public int dlnaApiDmrSetHuaweiId(String huaweiId)
    {
        if (null == huaweiId)
        {
            return ERROR;
        }
        net.localHuaweiId = huaweiId;
        return OK;
    }

    /** The app's player state goes to the network: 0 playing, 1 stopped, 2 paused, 3 no media. */
    public int dlnaApiDmrSetMediaState(int inst, int state)
    {
        if (state < 0 || state > 3)
        {
            return ERROR;
        }
        net.localMediaState = state;
        return OK;
    }

    public int dlnaApiDmrNotifyVolume(int inst, int channel, int volume)
    {
        if (volume < 0 || volume > 100)
        {
            return ERROR;
        }
        net.localVolume = volume;
        return OK;
    }

    /** Sharing works only while the stack runs as a server. */
    public int dlnaApiDmsEnableShare(boolean enable)
    {
        if (!net.running || (net.initMode & EDlnaInitMode.DMS.getValue()) == 0)
        {
            return ERROR;
        }
        net.shareEnabled = enable;
        return OK;
    }

    // ------------------------------------------------------------------ remote-control units

    public int ruiApiStackInit(int mode)
    {
        if (net.rcuRunning)
        {
            return ERROR;
        }
        net.rcuRunning = true;
        return OK;
    }

    /** The remote-control stack's control point searches: the devices it doesn't know yet answer. */
    public int ruiApiRuicCPRefreshDeviceList()
    {
        if (!net.rcuRunning)
        {
            return ERROR;
        }
        net.announceAll();
        return OK;
    }

    public int ruiApiStackDestroy()
    {
        if (!net.rcuRunning)
        {
            return ERROR;
        }
        net.rcuRunning = false;
        net.forgetAll(true);
        return OK;
    }

    private Device unit(int dev)
    {
        return net.rcuRunning ? net.device(dev, "RCU") : null;
    }

    /** Text goes into the unit's focused text field: type 0 replaces it, 1 appends. */
    public int ruiRcuCPApiSendText(int dev, int inst, int type, String text)
    {
        Device unit = unit(dev);
        if (null == unit || !unit.textInput || null == text)
        {
            return ERROR;
        }
        synchronized (unit)
        {
            unit.text = 1 == type ? unit.text + text : text;
        }
        return OK;
    }

    public int ruiRcuCPApiSendKey(int dev, int inst, String key)
    {
        Device unit = unit(dev);
        if (null == unit)
        {
            return ERROR;
        }
        synchronized (unit)
        {
            unit.keys.add(key);
        }
        return OK;
    }

    public String ruiRcuCPApiGetRemoteText(int dev, int inst)
    {
        Device unit = unit(dev);
        return null == unit ? null : unit.text;
    }

    /** 1 when a text field has the focus, 0 when none has, -1 for no such unit. */
    public int ruiRcuCPApiGetRemoteCursorStatus(int dev, int inst)
    {
        Device unit = unit(dev);
        return null == unit ? ERROR : (unit.textInput ? 1 : 0);
    }

    public int ruiRcuCApiNotifyTextChanged(int inst, String text)
    {
        net.localRcuText = text;
        return OK;
    }

    public int ruiRcuCApiNotifyCursorStatusChanged(int inst, boolean isTextInput)
    {
        net.localRcuTextInput = isTextInput;
        return OK;
    }
}
