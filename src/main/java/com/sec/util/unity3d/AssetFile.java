/*
 * Joins one file, several files or several zip entries into one byte stream, read in list order
 * and wrapped in a U3DInputStream, and keeps the sources so the stream can be rebuilt from its
 * start. load must run before getPaths: it reads the header, switches to little-endian, then reads
 * the type tree and object path table, whose position depends on the header format. For format 8
 * that metadata lies near the end, so afterwards the stream is rebuilt and placed just past its
 * first 20 bytes; for format 9 it follows the header and the stream moves on to the data offset.
 */
package com.sec.util.unity3d;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetFile {

    /**
     * Shared read position for every step of load; reOpenInputStream replaces it with a fresh
     * wrapper.
     */
    U3DInputStream in;
    private AssetHeader header;
    private TypeTree typeTree;
    private ObjectPathTable objTable;
    
    /**
     * Only one source kind is recorded: the zip constructors set the zip fields and the path
     * constructors set the path list, which tells reOpenInputStream how to rebuild.
     */
    private ZipFile zipFileBackUp = null;
    private List<ZipEntry> entryListBackUp = null;
    private List<String> filePathListBackUp = null;
    
    public AssetFile(String filePath) throws IOException {
        List<InputStream> streams = new ArrayList<>();
        streams.add(new FileInputStream(new File(filePath)));
        SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
        in = new U3DInputStream(sis);
        List<String> filePathList = new ArrayList<>();
        filePathList.add(filePath);
        this.filePathListBackUp = filePathList;
    }
    
    public AssetFile(List<String> filePathList) throws IOException {
        List<InputStream> streams = new ArrayList<>();
        for (String filePath : filePathList) {
            streams.add(new FileInputStream(new File(filePath)));
        }
        SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
    	in = new U3DInputStream(sis);
    	this.filePathListBackUp = filePathList;
    }

    /**
     * Entry streams are opened at once, and the ZipFile stays referenced for later reopening, so
     * it must stay open while this object is in use.
     */
    public AssetFile(ZipFile zipFile, List<ZipEntry> entryList) throws IOException {
        List<InputStream> streams = new ArrayList<>();
        for (ZipEntry entry : entryList) {
            streams.add(zipFile.getInputStream(entry));
        }
        SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
        in = new U3DInputStream(sis);
        this.zipFileBackUp = zipFile;
        this.entryListBackUp = entryList;
    }

    public AssetFile(ZipFile zipFile, ZipEntry entry) throws IOException {
        List<InputStream> streams = new ArrayList<>();
        streams.add(zipFile.getInputStream(entry));
        SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
        in = new U3DInputStream(sis);
        this.zipFileBackUp = zipFile;
        List<ZipEntry> entryList = new ArrayList<>();
        entryList.add(entry);
        this.entryListBackUp = entryList;
    }

    /**
     * The fresh wrapper starts at offset 0 in big-endian mode, so after the 20-byte skip its
     * offset reads 20; zip sources are checked first.
     */
    private void reOpenInputStream() throws IOException {
        in.getInputStream().close();
        if (zipFileBackUp != null && entryListBackUp != null) {
            List<InputStream> streams = new ArrayList<>();
            for (ZipEntry entry : entryListBackUp) {
                streams.add(zipFileBackUp.getInputStream(entry));
            }
            SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
            in = new U3DInputStream(sis);
        }
        else if (filePathListBackUp != null) {
        	List<InputStream> streams = new ArrayList<>();
            for (String filePath : filePathListBackUp) {
            	streams.add(new FileInputStream(new File(filePath)));
            }
            SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(streams));
            in = new U3DInputStream(sis);
        }
        // Skip the first 20 bytes
        in.skipByte(0x14);
    }

    public List<ZipEntry> getEntryList() {
        return entryListBackUp;
    }

    public InputStream getInputStream() throws IOException {
        return in.getInputStream();
    }

    /**
     * objTable is set only by load, so calling this earlier throws NullPointerException.
     */
    public List<ObjectPath> getPaths() {
        return objTable.getPaths();
    }
    public void load() throws IOException {
        header = new AssetHeader();
        header.read(in);
        in.setLittleEndian(); // 以降はLittle Endian
        typeTree = new TypeTree();
        objTable = new ObjectPathTable();
        typeTree.setFormat(header.getFormat());
        switch (header.getFormat()) {
            case 8:
                // Distance from the current offset to one byte past fileSize minus treeSize; e.g.
                // fileSize 1000, treeSize 200, offset 20 gives skip 781, landing at offset 801.
                int skip = header.getFileSize() - header.getTreeSize() - in.getOffset() + 1;
                in.skipByte(skip);
                typeTree.read(in);
                objTable.read(in);
                // reopen input stream and skip its first 20 bytes again.
                reOpenInputStream();
                break;
            case 9:
                typeTree.read(in);
                objTable.read(in);            
                // Bytes left between the end of the object table and the header's data offset; the
                // guard keeps a zero or negative gap away from skipByte.
                int skip2 = header.getDataOffset() - in.getOffset();
                if (skip2 > 0) {
                	in.skipByte(skip2);	
                }
                break;
            // Any other format reads nothing past the header, leaving typeTree and objTable
            // unread.
            default:
                break;
        }
    }

}
