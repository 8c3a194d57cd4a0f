package com.garmevel.gbcloset;

/*
 * This is a trigger for android data binding for the current project.
 *
 * It will help in generating the generated java files that have the variable resolution done for the given values in the layout.
 */
public class DataBindingTriggerClass {
}
