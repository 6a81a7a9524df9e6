/*
 * Mutable holder pairing a FindRadio.AppProgram with an int percent. Both are set in the
 * constructor and can be replaced through setters, and neither is validated.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import main.player.FindRadio;

public class ProgramBean {

    private int percent;
    private FindRadio.AppProgram program;


    public ProgramBean(FindRadio.AppProgram program, int percent) {
        this.program = program;
        this.percent = percent;
    }

    public  FindRadio.AppProgram getProgram(){
        return program;
    }

    public void setProgram(FindRadio.AppProgram program){
        this.program = program;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }



    @Override
    public String toString() {
        // Relies on the program's own toString; a null program prints as null.
        return "ProgramBean{" +
                " percent=" + percent +
                ", program=" + program +
                '}';
    }


}
