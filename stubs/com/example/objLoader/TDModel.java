package com.example.objLoader;

/**
 * Stand-in for the outside OBJ loader's model class, which this project does not have. It is used
 * here only as the return type of IWallpaper.getModelTest(), and nothing makes one.
 */
public class TDModel {
}
