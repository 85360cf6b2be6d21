package com.raltemex.adaptor_files;

/**
 * One video of the cast grid: its title and its path on the phone.
 */
public class CourseModel {

    private final String title;
    private final String path;

    public CourseModel(String title, String path) {
        this.title = title;
        this.path = path;
    }

    // The grid cell shows what this returns.
    @Override
    public String toString() {
        return title;
    }
}
