/*
 * A picker of nine name buttons, laid out by keyboard_name, that reports the chosen name to one
 * OnResultListener. The two-argument constructor inflates the layout, finds the buttons, routes
 * their clicks to onClick and collects the spacer views. setNameArray puts names on the buttons
 * and keeps the array, so onClick can look up the tapped button's name by position. The remaining
 * setters resize the button area and the spacer gaps through ViewUtils.setDimension.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.tools.ViewUtils;
import com.dalroren.R;

import java.util.ArrayList;

import unnamed.OnResultListener;

public class NameSelectView extends LinearLayout implements
        View.OnClickListener {
    private Button nameButton0;
    private Button nameButton1;
    private Button nameButton2;
    private Button nameButton3;
    private Button nameButton4;
    private Button nameButton5;
    private Button nameButton6;
    private Button nameButton7;
    private Button nameButton8;
    /**
     * The array last passed to setNameArray, kept by reference; null until that call.
     */
    private String[] names = null;

    private  LinearLayout nameLayout = null;

    private OnResultListener nameListener;

    private int layoutWidth;
    private int layoutHeight;

    private ArrayList<TextView> columnSpaces = null;
    private ArrayList<TextView> lineSpaces = null;


    /**
     * This constructor inflates nothing, so every button, layout and spacer field stays null; the
     * other methods need the two-argument constructor.
     */
    public NameSelectView(Context context) {
        super(context);

    }

    public NameSelectView(Context context , AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Order matters: findViews and findSpaces search children that exist only after this
        // inflate, and bindClicks needs the buttons that findViews sets.
        inflater.inflate(R.layout.keyboard_name, this);
        findViews();
        bindClicks();
        findSpaces();
    }

    /**
     * names must hold at least nine entries; a shorter array throws ArrayIndexOutOfBoundsException
     * after the earlier buttons already got their text. The array is stored, not copied, so later
     * edits to it change what onClick reports but not the button labels.
     */
    public void setNameArray(String[] names)
    {
        this.names = names;
        nameButton0.setText(names[0]);
        nameButton1.setText(names[1]);
        nameButton2.setText(names[2]);
        nameButton3.setText(names[3]);
        nameButton4.setText(names[4]);
        nameButton5.setText(names[5]);
        nameButton6.setText(names[6]);
        nameButton7.setText(names[7]);
        nameButton8.setText(names[8]);
    }

    public void setOnNameSelectListener(OnResultListener listener) {
        nameListener = listener;

    }

    private void bindClicks()
    {
        nameButton0.setOnClickListener(this);
        nameButton1.setOnClickListener(this);
        nameButton2.setOnClickListener(this);
        nameButton3.setOnClickListener(this);
        nameButton4.setOnClickListener(this);
        nameButton5.setOnClickListener(this);
        nameButton6.setOnClickListener(this);
        nameButton7.setOnClickListener(this);
        nameButton8.setOnClickListener(this);
    }

    /**
     * The spacer ids come from com.mw.pay.R, not the app's own R. Calling this again builds new
     * lists over the same views.
     */
    public void findSpaces()
    {
        columnSpaces = new ArrayList<>();
        lineSpaces = new ArrayList<>();
        lineSpaces.add((TextView)findViewById(com.mw.pay.R.id.lineSpace01));
        lineSpaces.add((TextView)findViewById(com.mw.pay.R.id.lineSpace02));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace01));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace02));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace03));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace04));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace05));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace06));

    }

    private void findViews()
    {
        nameButton0 = (Button) findViewById(R.id.name_item0);
        nameButton1 = (Button) findViewById(R.id.name_item1);
        nameButton2 = (Button) findViewById(R.id.name_item2);
        nameButton3 = (Button) findViewById(R.id.name_item3);
        nameButton4 = (Button) findViewById(R.id.name_item4);
        nameButton5 = (Button) findViewById(R.id.name_item5);
        nameButton6 = (Button) findViewById(R.id.name_item6);
        nameButton7 = (Button) findViewById(R.id.name_item7);
        nameButton8 = (Button) findViewById(R.id.name_item8);
        nameLayout = (LinearLayout)findViewById(R.id.name_linear);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks before a listener is set are dropped. Once a listener is set, setNameArray must
        // already have run, because names is read here.
        if (nameListener == null)
            return;

        // Example: after setNameArray with nine names, tapping name_item4 reports names[4], the
        // fifth name.
        switch(v.getId())
        {
            case R.id.name_item0:
                nameListener.onResult(names[0]);
                break;
            case R.id.name_item1:
                nameListener.onResult(names[1]);
                break;
            case R.id.name_item2:
                nameListener.onResult(names[2]);
                break;
            case R.id.name_item3:
                nameListener.onResult(names[3]);
                break;
            case R.id.name_item4:
                nameListener.onResult(names[4]);
                break;
            case R.id.name_item5:
                nameListener.onResult(names[5]);
                break;
            case R.id.name_item6:
                nameListener.onResult(names[6]);
                break;
            case R.id.name_item7:
                nameListener.onResult(names[7]);
                break;
            case R.id.name_item8:
                nameListener.onResult(names[8]);
                break;

        }
    }

    public void setLayoutWidth(int width)
    {
        layoutWidth = width;
        // Passes the width with null in place of the height.
        ViewUtils.setDimension(101, nameLayout, width, null);
    }

    public void setLayoutHeight(int height)
    {
        layoutHeight = height;
        // Counterpart of setLayoutWidth, with null in place of the width.
        ViewUtils.setDimension(101, nameLayout, null, height);

    }

    public void setLayoutDimen(int width, int height)
    {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }

    public void setSpacing(int lineSpace, int colSpace)
    {
        setLineSpacing(lineSpace);
        setColumnSpacing(colSpace);
    }

    /**
     * Each of the two line spacers gets lineSpace as its height; the column spacers are untouched.
     */
    public void setLineSpacing(int lineSpace)
    {
        for(int i = 0; i < lineSpaces.size(); i++)
        {
            TextView tempSpace = lineSpaces.get(i);
            ViewUtils.setDimension(101, tempSpace, null, lineSpace);
            lineSpaces.set(i, tempSpace);
        }
    }

    /**
     * Each of the six column spacers gets colSpace as its width.
     */
    public void setColumnSpacing(int colSpace)
    {
        for(int i = 0; i < columnSpaces.size(); i++)
        {
            TextView tempSpace = columnSpaces.get(i);
            ViewUtils.setDimension(101, tempSpace, colSpace, null);
            columnSpaces.set(i, tempSpace);
        }
    }
}
