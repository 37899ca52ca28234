/*
 * Test screen whose handlers start and stop a TCP server, a UDP server and a UDP client, and send
 * test messages over each. Each handler takes a View so it can be wired as a click handler. Text
 * received by the TCP server or the UDP client is appended as its own line to test.txt in external
 * storage. Messages reaching the UDP server are only logged.
 */
package cn.raldelor.android.queue.lan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import unnamed.LanTcpSender;
import unnamed.TcpServer;
import unnamed.UdpClient;
import unnamed.UdpManager;

public class MainActivity extends Activity {
    private  String tag = MainActivity.class.getName();
    /**
     * Destination address for send2UDPClient.
     */
    private String serverIp = "192.168.2.15";
    private String clientIp = "192.168.2.15";
    /**
     * Holds only the latest TCP message, which closeTCP logs before stopping the server.
     */
    private StringBuffer receivedBuffer;

    public MainActivity() {
        this.receivedBuffer = new StringBuffer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



    }

    public void openTCP(View v){
        Log.d(tag,"openTCP");
        TcpServer.start(new MessageListener() {
            @Override
            public boolean onReceive(String content, int tcpPort, String connectAddress) {
                Log.i(tag,String.format("tcp server recvice content %s  tcp = %d sourceIp = %s",content,tcpPort,connectAddress));
                // Cleared before each append so the buffer never accumulates across messages; the
                // history lives in test.txt instead.
                receivedBuffer.setLength(0);
                receivedBuffer.append(content);
                appendToTestFile(receivedBuffer.toString());
                return false;
            }
            @Override
            public void onMessage(String msg) {

            }
            @Override
            public void onError(Throwable e, String ip) {

            }
        });
    }

    public void closeTCP(View v){
        Log.d(tag,"closeTCP");
        Log.d(tag, receivedBuffer.toString());
        TcpServer.stop();
    }
    public void openUDPServer(View v){
        Log.d(tag,"openUDPServer");
        UdpManager.startServer(new MessageListener() {
            @Override
            public boolean onReceive(String content, int tcpPort, String connectAddress) {
                Log.i(tag,String.format("udp server recvice content %s  tcp = %d sourceIp = %s",content,tcpPort,connectAddress));
                return false;
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onError(Throwable error, String ip) {

            }
        });
    }
    public void openUDPClient(View v){
        Log.d(tag,"openUDPClient");
        // Port 9905 matches the port send2UDPClient sends to.
        UdpClient.start(9905, new MessageListener() {
            @Override
            public boolean onReceive(String content, int tcpPort, String connectAddress) {
                Log.i(tag,String.format("udp client recvice content %s  tcp = %d sourceIp = %s",content,tcpPort,connectAddress));
                appendToTestFile(content);
                return false;
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onError(Throwable error, String ip) {

            }
        });
    }

    /**关闭服务端*/
    public void closeUDPServer(View v){
        Log.d(tag,"closeUDPServer");
        UdpManager.stopServer();


    }
    /**关闭客户端口*/
    public void closeUDPClient(View v){
        Log.d(tag,"closeUDPClient");
        UdpClient.stop();
    }
    public void send2TCPServer(View v){
        Log.d(tag,"sendTCP");
        // Two separate sends to a fixed address: a short test string, then the full readme asset
        // text. That text is an empty string if reading the asset failed.
        LanTcpSender.sendTcpTo("10.88.2.29", "Test tcp again");
        LanTcpSender.sendTcpTo("10.88.2.29", ReadmeReader.readReadme(this));
    }
    public void send2UDPClient(View v){
        Log.d(tag,"send2UDPClient");

        // Sends to serverIp on the port the UDP client listens on.
        UdpManager.sendUdp(serverIp, 9905, "Test send2UDPClient");
    }
    public void send2UDPServer(View v){
        Log.d(tag,"send2UDPServer");
        UdpClient.sendToServer("Test send2UDPServer");
    }

    /**
     * Replaces test.txt in external storage with a byte-for-byte copy of the file at filePath,
     * using a 1 KB buffer.
     */
    private void copyToExternal(String filePath) {
        File des=new File(Environment.getExternalStorageDirectory(),"test.txt");
        FileOutputStream fileOutputStream;
        Log.i(tag,des.getAbsolutePath());
        try {
            if(!des.exists()){
                boolean res=des.createNewFile();

            }else{
                // A failed delete aborts the copy and leaves the old file in place.
                boolean res=des.delete();
                if(!res){
                    return;
                }
                boolean res2= des.createNewFile();
            }
            fileOutputStream= new FileOutputStream(des);
            FileInputStream fileInputStream = new FileInputStream(filePath);

            byte[] buffer = new byte[1024];
            int count = -1;
            // read returns -1 at end of stream. count limits each write to the bytes actually
            // read, so a final partial chunk, e.g. 300 of 1024 bytes, is written as 300 bytes.
            while ((count = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            fileOutputStream.close();

            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens test.txt in append mode on each call and writes the string followed by the platform
     * line separator. A failed createNewFile is only printed, because the FileWriter below still
     * creates the file when it is missing.
     */
    private void appendToTestFile(String recivedString) {
        File writeFile = new File(Environment.getExternalStorageDirectory(), "test.txt");
        if(!writeFile.exists()){
            try {
                writeFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileWriter filerWriter = new FileWriter(writeFile, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.append(recivedString);
            bufWriter.newLine();
            // Closing the BufferedWriter flushes it and closes the underlying FileWriter.
            bufWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file at path line by line into a local buffer. Line breaks are dropped because
     * readLine strips them, so lines "a" and "b" become "ab".
     */
    public static void readFileLines(String path){
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(path);
        BufferedReader reader = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while((tempString = reader.readLine()) != null){
                stringBuffer.append(tempString);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader if an exception skipped the close inside the try. A repeat close
            // on a BufferedReader has no effect.
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
    }
}
