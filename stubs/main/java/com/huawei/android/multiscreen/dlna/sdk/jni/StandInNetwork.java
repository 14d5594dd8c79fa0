// Stand-in for the DLNA network that the native stack (see DlnaUniswitch) talks to, which can't be
// had here: the remote servers with their content, schedule records and uploads, the renderers with
// their transport state, position and volume, the remote-control units, and what this phone itself
// offers as a renderer. The example and the tests put devices and content in; the stand-in stack
// answers from it and calls back into the SDK as the native side does (device up/down, content
// changes, volume, remote text and cursor).
package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.common.EPVRState;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EVersionMatching;
import com.huawei.android.multiscreen.dlna.sdk.dmc.BaseRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcListenerManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.RemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.RemoteDmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.RemoteRcuDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.dmr.IDmrTransportController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInNetwork
{
    /** An object of a server's content directory. */
    public static final class MediaObject
    {
        public final String id;
        public String parentId;
        public final String upnpClass;
        public final String title;
        public String url;
        public String refId;
        public final Map<String, String> resAttributes = new LinkedHashMap<String, String>();
        public final Map<String, String> properties = new LinkedHashMap<String, String>();
        int updateId;

        MediaObject(String id, String parentId, String upnpClass, String title)
        {
            this.id = id;
            this.parentId = parentId;
            this.upnpClass = upnpClass;
            this.title = title;
        }

        public boolean isContainer()
        {
            return upnpClass.startsWith("object.container");
        }
    }

    /** A schedule record of a recording server. */
    public static final class Record
    {
        public final String id;
        public final boolean epg;
        public final String title;
        public String channelId;
        public String channelType;
        public String start;
        public String duration;
        public String cdsObjectId;
        public EPVRState state = EPVRState.IDLE;
        public boolean enabled = true;

        Record(String id, boolean epg, String title)
        {
            this.id = id;
            this.epg = epg;
            this.title = title;
        }
    }

    /** An upload or import into a server. */
    static final class Transfer
    {
        final int id;
        final long total;
        volatile long length;
        volatile String status = "IN_PROGRESS";

        Transfer(int id, long total)
        {
            this.id = id;
            this.total = total;
        }
    }

    /** A device on the network: a media server, a renderer or a remote-control unit. */
    public static final class Device
    {
        public final int id;
        public final String kind;
        public final String name;
        public final String manufacturer;
        public final String udn;
        public final String ip;
        public EDlnaProductType productType = EDlnaProductType.Unknown;
        /** What a server announces it supports beyond content, e.g. "TUNER,EPG". */
        public String features = "";
        boolean online;

        // server
        final List<MediaObject> objects = new ArrayList<MediaObject>();
        int systemUpdateId = 1;
        int nextObjectId = 1;
        final Map<Integer, Transfer> transfers = new LinkedHashMap<Integer, Transfer>();
        final List<Record> records = new ArrayList<Record>();
        public long diskFree = 400L << 30;
        public long diskTotal = 500L << 30;

        // renderer
        public String uri;
        public String metaData;
        public String nextUri;
        String nextMetaData;
        public ETransportState state = ETransportState.NO_MEDIA_PRESENT;
        long positionMillis;
        long playingSince;
        long durationMillis;
        public int volume = 30;
        public String huaweiId;

        // remote-control unit
        public String text = "";
        public boolean textInput;
        public final List<String> keys = new ArrayList<String>();

        Device(int id, String kind, String name, String manufacturer, String udn, String ip)
        {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.manufacturer = manufacturer;
            this.udn = udn;
            this.ip = ip;
        }

        /** The renderer's position now: it runs while playing and stops at the track's end. */
        synchronized long position()
        {
            long pos = positionMillis;
            if (ETransportState.PLAYING == state)
            {
                pos += System.currentTimeMillis() - playingSince;
            }
            return durationMillis > 0 ? Math.min(pos, durationMillis) : pos;
        }

        public synchronized int positionSeconds()
        {
            return (int) (position() / 1000);
        }

        /** A playing track that reached its end goes on with the next one, or stops. */
        synchronized void advance()
        {
            if (ETransportState.PLAYING == state && durationMillis > 0 && position() >= durationMillis)
            {
                if (null != nextUri)
                {
                    load(nextUri, nextMetaData);
                    nextUri = null;
                    nextMetaData = null;
                    state = ETransportState.PLAYING;
                    playingSince = System.currentTimeMillis();
                }
                else
                {
                    positionMillis = 0;
                    state = ETransportState.STOPPED;
                }
            }
        }

        synchronized void load(String url, String meta)
        {
            uri = url;
            metaData = meta;
            positionMillis = 0;
            state = ETransportState.STOPPED;
            durationMillis = parseTime(StandInNetwork.get().durationOf(url, meta));
        }

        public synchronized List<MediaObject> objects()
        {
            return new ArrayList<MediaObject>(objects);
        }

        public synchronized List<Record> records()
        {
            return new ArrayList<Record>(records);
        }
    }

    private static final StandInNetwork INSTANCE = new StandInNetwork();

    private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();

    private int nextDeviceId = 1;

    private int nextTransferId = 1;

    // this phone, as the stack runs it
    public volatile boolean running;
    public volatile int initMode;
    public volatile boolean rcuRunning;
    public volatile String localName;
    public volatile int logLevel;
    public volatile boolean shareEnabled;
    /** What this phone's renderer told the network: media state code and volume. */
    public int localMediaState = -1;
    public int localVolume = -1;
    public String localHuaweiId;
    public String localRcuText = "";
    public boolean localRcuTextInput;

    public static StandInNetwork get()
    {
        return INSTANCE;
    }

    /** Empties the network: no devices, the stack down. */
    public synchronized void reset()
    {
        devices.clear();
        running = false;
        rcuRunning = false;
        shareEnabled = false;
        localMediaState = -1;
        localVolume = -1;
        localHuaweiId = null;
        localRcuText = "";
        localRcuTextInput = false;
    }

    // ------------------------------------------------------------------ devices

    public Device addServer(String name, String manufacturer, String udn, String ip)
    {
        Device device = add("DMS", name, manufacturer, udn, ip);
        synchronized (device)
        {
            device.objects.add(new MediaObject("0", "-1", "object.container", "root"));
        }
        return device;
    }

    public Device addRenderer(String name, String manufacturer, String udn, String ip)
    {
        return add("DMR", name, manufacturer, udn, ip);
    }

    public Device addRemoteControlUnit(String name, String manufacturer, String udn, String ip)
    {
        return add("RCU", name, manufacturer, udn, ip);
    }

    private Device add(String kind, String name, String manufacturer, String udn, String ip)
    {
        Device device;
        synchronized (this)
        {
            device = new Device(nextDeviceId++, kind, name, manufacturer, udn, ip);
            devices.put(device.id, device);
        }
        announce(device);
        return device;
    }

    /** The device leaves the network (ssdp:byebye). */
    public void remove(Device device)
    {
        synchronized (this)
        {
            devices.remove(device.id);
        }
        if (device.online)
        {
            device.online = false;
            DmcManager dmc = dmc();
            IRemoteDevice remote = dmc.getDeviceById(device.id);
            if (null != remote)
            {
                dmc.removeDevice(device.id);
                BrowseResultDao.getIntance().deleteDeviceData(device.id);
                dmc.notifyDeviceChanged(DmcManager.DEVICE_DOWN, remote);
            }
        }
    }

    synchronized Device device(int id)
    {
        return devices.get(id);
    }

    synchronized Device device(int id, String kind)
    {
        Device device = devices.get(id);
        return null != device && device.kind.equals(kind) ? device : null;
    }

    synchronized List<Device> all()
    {
        return new ArrayList<Device>(devices.values());
    }

    boolean controlPoint()
    {
        return running && (initMode & com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode.DMC.getValue()) != 0;
    }

    /**
     * A control point running on this phone hears the device come up (ssdp:alive); a remote-control
     * unit is heard by the remote-control stack's.
     */
    void announce(Device device)
    {
        boolean rcu = "RCU".equals(device.kind);
        if (device.online || !(rcu ? rcuRunning : controlPoint()))
        {
            return;
        }
        BaseRemoteDevice remote = rcu ? new RemoteRcuDevice()
                : "DMS".equals(device.kind) ? new RemoteDmsDevice() : new RemoteDmrDevice();
        remote.setDeviceId(device.id);
        remote.setName(device.name);
        remote.setUDN(device.udn);
        remote.setIP(device.ip);
        remote.setManufacturer(device.manufacturer);
        remote.setProductType(device.productType);
        remote.setVersionMatching(EVersionMatching.valueof(0));
        device.online = true;
        if (!rcu)
        {
            BrowseResultDao.getIntance().insertDevice(device.id, device.name, "DMS".equals(device.kind) ? 1 : 2,
                    device.udn, device.productType.getValue());
        }
        DmcManager dmc = dmc();
        dmc.addDevice(device.id, remote);
        dmc.notifyDeviceChanged(DmcManager.DEVICE_UP, remote);
    }

    void announceAll()
    {
        for (Device device : all())
        {
            announce(device);
        }
    }

    /** The control point stops: it forgets the devices it heard, or only the remote-control units. */
    void forgetAll(boolean unitsOnly)
    {
        for (Device device : all())
        {
            if (!unitsOnly || "RCU".equals(device.kind))
            {
                device.online = false;
            }
        }
    }

    static DmcManager dmc()
    {
        return (DmcManager) DlnaManager.getInstance().getDmcManager();
    }

    // ------------------------------------------------------------------ server content

    public MediaObject addContainer(Device server, String parentId, String title)
    {
        return addObject(server, parentId, "object.container.storageFolder", title, null, null);
    }

    /** Adds an item; its res carries the URL and protocolInfo, more res attributes go in later. */
    public MediaObject addItem(Device server, String parentId, String upnpClass, String title, String url,
            String protocolInfo)
    {
        return addObject(server, parentId, upnpClass, title, url, protocolInfo);
    }

    private MediaObject addObject(Device server, String parentId, String upnpClass, String title, String url,
            String protocolInfo)
    {
        MediaObject object;
        synchronized (server)
        {
            object = new MediaObject(String.valueOf(server.nextObjectId++), parentId, upnpClass, title);
            object.url = url;
            if (null != protocolInfo)
            {
                object.resAttributes.put("protocolInfo", protocolInfo);
            }
            object.updateId = ++server.systemUpdateId;
            server.objects.add(object);
        }
        contentChanged(server, object.upnpClass, null);
        return object;
    }

    /** Removes an object and what is below it. */
    public boolean removeObject(Device server, String id)
    {
        MediaObject object = find(server, id);
        if (null == object || "0".equals(id))
        {
            return false;
        }
        synchronized (server)
        {
            for (MediaObject child : children(server, id))
            {
                server.objects.remove(child);
            }
            server.objects.remove(object);
            server.systemUpdateId++;
        }
        contentChanged(server, object.upnpClass, id);
        return true;
    }

    /** Tells the control point that the server's content changed (CDS LastChange event). */
    void contentChanged(Device server, String upnpClass, String deletedId)
    {
        if (!server.online || !controlPoint())
        {
            return;
        }
        StringBuilder xml = new StringBuilder("<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">");
        xml.append("<e:property><SystemUpdateID>").append(server.systemUpdateId).append("</SystemUpdateID></e:property>");
        xml.append("<e:property><LastDel>");
        if (null != deletedId)
        {
            xml.append("<objDel objID=\"").append(deletedId).append("\"/>");
        }
        xml.append("</LastDel></e:property>");
        xml.append("<e:property><objClass class=\"").append(upnpClass).append("\"/></e:property></e:propertyset>");
        String escaped = xml.toString().replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        dmc().notifyMediaChangedFromUniswitch(server.id, escaped);
    }

    MediaObject find(Device server, String id)
    {
        synchronized (server)
        {
            for (MediaObject object : server.objects)
            {
                if (object.id.equals(id))
                {
                    return object;
                }
            }
        }
        return null;
    }

    /** All objects below a container, at any depth. */
    List<MediaObject> children(Device server, String containerId)
    {
        List<MediaObject> result = new ArrayList<MediaObject>();
        synchronized (server)
        {
            for (MediaObject object : server.objects)
            {
                if (!object.id.equals(containerId) && isBelow(server, object, containerId))
                {
                    result.add(object);
                }
            }
        }
        return result;
    }

    private boolean isBelow(Device server, MediaObject object, String containerId)
    {
        if ("0".equals(containerId))
        {
            return true;
        }
        MediaObject parent = find(server, object.parentId);
        for (int depth = 0; null != parent && depth < 64; depth++)
        {
            if (parent.id.equals(containerId))
            {
                return true;
            }
            parent = find(server, parent.parentId);
        }
        return false;
    }

    /** The duration of the media at the URL: from its metadata, else from the server that holds it. */
    String durationOf(String url, String meta)
    {
        if (null != meta)
        {
            int at = meta.indexOf("duration=\"");
            if (at >= 0)
            {
                return meta.substring(at + 10, meta.indexOf('"', at + 10));
            }
        }
        for (Device device : all())
        {
            synchronized (device)
            {
                for (MediaObject object : device.objects)
                {
                    if (null != url && url.equals(object.url))
                    {
                        return object.resAttributes.get("duration");
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ what users do on devices

    /** Someone changes a renderer's volume on the device itself (RenderingControl event). */
    public void changeVolumeOnDevice(Device renderer, int volume)
    {
        renderer.volume = volume;
        if (renderer.online)
        {
            DmcListenerManager.getInstance().dmcSyncVolume(renderer.id, 100, 0, volume);
        }
    }

    /** A renderer's account id changes. */
    public void changeHuaweiId(Device renderer, String huaweiId)
    {
        renderer.huaweiId = huaweiId;
        IRemoteDevice remote = renderer.online ? dmc().getDeviceById(renderer.id) : null;
        if (remote instanceof RemoteDmrDevice)
        {
            dmc().notifyHuaweiIdChanged((RemoteDmrDevice) remote, huaweiId);
        }
    }

    /** Someone types on a remote-control unit's own screen. */
    public void typeOnDevice(Device unit, String text)
    {
        unit.text = text;
        if (rcuRunning)
        {
            dmc().notifyTextChanged(unit.id, 1, text);
        }
    }

    /** A text field on a remote-control unit gets or loses the focus. */
    public void focusTextOnDevice(Device unit, boolean textInput)
    {
        unit.textInput = textInput;
        if (rcuRunning)
        {
            dmc().notifyCursorStatusChanged(unit.id, 1, textInput ? ECursorStatus.TEXT : ECursorStatus.NONETEXT);
        }
    }

    /**
     * A control point elsewhere drives this phone's renderer: "SetAVTransportURI" (argument the
     * URL), "Play", "Pause", "Stop", "Seek" (argument the time), "SetVolume" (argument the volume).
     * The answer is the app player's.
     */
    public boolean controlThisRenderer(String action, String argument)
    {
        if (!running || (initMode & com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode.DMR.getValue()) == 0)
        {
            return false;
        }
        IDmrTransportController controller = DlnaManager.getInstance().getDmrDevice().getDmrTransportController();
        if ("SetAVTransportURI".equals(action))
        {
            MediaInfo info = new MediaInfo();
            info.setUrl(argument);
            info.setTitle(argument.substring(argument.lastIndexOf('/') + 1));
            return controller.onSetUri(info);
        }
        if ("Play".equals(action))
        {
            return controller.onPlay();
        }
        if ("Pause".equals(action))
        {
            return controller.onPause();
        }
        if ("Stop".equals(action))
        {
            return controller.onStop();
        }
        if ("Seek".equals(action))
        {
            return controller.onSeek(argument);
        }
        if ("SetVolume".equals(action))
        {
            return controller.onSetVolume(Integer.parseInt(argument));
        }
        return false;
    }

    synchronized int newTransferId()
    {
        return nextTransferId++;
    }

    // ------------------------------------------------------------------ helpers

    static long parseTime(String time)
    {
        if (null == time || time.length() == 0)
        {
            return 0;
        }
        try
        {
            String[] parts = time.trim().split(":");
            double seconds = 0;
            for (String part : parts)
            {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (long) (seconds * 1000);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    static String formatTime(long millis)
    {
        long seconds = millis / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
